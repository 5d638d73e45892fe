/*
 * Gives an app's screens one helper for building folders in external or internal app storage,
 * reading a whole file into a string, overwriting a file with bytes and deleting a file. Each
 * method builds its own File from the name or path it is given, so calls do not depend on each
 * other or on an order; the only shared state is the Context used to find storage folders and
 * string resources. Failures come back as null, a Toast, or the status strings "0", "-1" and "-2"
 * rather than as exceptions.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;

import darks.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperate {

	private static Logger log = Logger.getLogger(FileOperate.class);
	private Context context;
	
	public FileOperate(Context context){
		this.context = context;
	}

    public File createFileExternal(String file_name){
        File file_folder = null;

        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            // Returns null when external storage is unavailable, and the concatenation below then
            // yields a path starting with the text "null".
            file_folder = context.getExternalFilesDir(null);
            String file_path = ((file_folder != null) ? file_folder.getAbsolutePath() : null) + "/" + file_name;
            file_folder = new File(file_path);
            if(!file_folder.exists())
            {
                // The target is created with mkdirs, so the name ends up as a directory, not a
                // regular file; failure returns null here, while an unmounted card falls through
                // and returns null too.
                if(file_folder.mkdirs()){
                    log.info("createFileSDcard succ");
                }else{
                    log.info("createFileSDcard failure");
                    return null;
                }
            }else{
                log.debug("createFileSDcard succ, file exist");
            }

        }else{
            log.warn("no sdcrad");
        }

        return file_folder;
    }
	
	public File createFile(String file_name){
		File file_folder = null;
		try {
			// Path is filesDir/<order_file resource>/file_name, and mkdirs below creates both
			// levels as directories.
			file_folder = new File(context.getFilesDir().getAbsoluteFile() + "/" + this.context.getResources().getString(R.string.order_file) + "/" + file_name);
			log.info("createFile, file path="+context.getFilesDir().getAbsoluteFile() + "/" + this.context.getResources().getString(R.string.order_file) + "/" + file_name);
			if(!file_folder.exists())
			{
				if(file_folder.mkdirs()){
					log.info("create dir succ");
					log.debug("create file succ,file="+file_folder.getAbsolutePath());
				}else{
					// Unlike createFileExternal, a failed mkdirs still returns the File object
					// after the Toast, so callers must check exists() themselves.
					Toast.makeText(this.context, this.context.getString(R.string.create_file_failure), Toast.LENGTH_LONG).show();
					log.error("create order dir failure");
				}
			}else{
				log.debug("create file, file exist");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file_folder;
	}
	
	/**
	 * 
	 * 
	 * @param filename - 文件名 
	 * @return -1 :文件没找到
	 * 		   -2 ：输出流错误
	 */
	public String readFile(String filename){
			
			FileInputStream fis = null;
			String buffers = "";
			
			if(filename == null) 
				return "";
			
			File file=new File(filename);

			try {
				fis = new FileInputStream(file);
			
				ByteArrayOutputStream  bos = new ByteArrayOutputStream();  //内容缓存
				// The whole file is read in one read of available() bytes; an empty file leaves
				// buffers as "".
				int len=fis.available();              //文件大小
				if(len!=0) {
					byte[] data=new byte[len];
					if(fis.read(data)!=-1) {
					  bos.write(data, 0, len);
					}
					fis.close();
					bos.close();
					// Bytes are decoded with the platform default charset.
					buffers = new String(bos.toByteArray());	
				}					
			} catch (FileNotFoundException e) {
				buffers = "-1";
			} catch (IOException e){
				
				buffers = "-2";
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return buffers;		
	}
	
	/**
	 * Overwrites the file (append false) and returns "0" on success; one failed attempt is retried
	 * once, and only a second IOException returns "-2".
	 */
	public String writefile(String path,byte[] data){

        File file=new File(path);

            try{
                FileOutputStream fos=new FileOutputStream(file, false);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                return "0";

            }catch(Exception e){
                // 失败后重试一次
            }
		
		//写文件
		try {
			FileOutputStream fos=new FileOutputStream(file, false);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "-2";
		}

		return "0";
	}
	
	public Boolean deleteFile(String file_name){
		File file = new File(file_name);

		// The existence check only logs; the result is File.delete, which is false for a missing
		// file.
		if(file.exists()){
			log.info("FileOperate deleteFile, file exist");
		}
		
		return file.delete();
	}
	
}
