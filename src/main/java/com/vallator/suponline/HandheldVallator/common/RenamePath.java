/*
 * Renames a file within its own folder and returns the resulting path. Both methods keep the text
 * after the last dot of the file name as the new suffix, try renameTo up to twice, and return the
 * old path if both attempts fail, so the caller always gets a path that points at the file.
 */
package com.vallator.suponline.HandheldVallator.common;

import darks.log.Logger;

import java.io.File;

public class RenamePath
{
    private static Logger log = Logger.getLogger(RenamePath.class);
    public RenamePath()
    {
        super();
    }

    /**
     * For example, ("/sd/img.jpg", "scan", 2) renames the file to "/sd/scan_2.jpg" and returns
     * that path.
     */
    public String fileRename( String originAddress, String fileName, int process )
    {
        File file = new File( originAddress );
        String filePath = file.getPath();
        log.info("old file address："+filePath);
        int suffnameIndex = file.getName().lastIndexOf(".");
        // If the name has no dot, lastIndexOf returns -1 and the whole name becomes the suffix, so
        // "photo" gives "scan_2.photo".
        String suffname = file.getName().substring(suffnameIndex + 1);
        log.debug("file suffix:"+suffname);
        // Only the last path element is replaced; folder names are kept as they are.
        String newFilePath = new File(file.getParent(), fileName+"_"+process+"."+suffname).getPath();
        log.info("new file name："+newFilePath);
        boolean result;
        result = file.renameTo(new File(newFilePath));
        if( result ) {
            log.info("file rename succ");
            filePath = newFilePath;
        }
        else {
            log.warn("file rename failure");
            result = file.renameTo(new File(newFilePath));
            if(result) {
                log.info("file rename failure, ones more rename succ");
                filePath = newFilePath;
            }
        }

        return filePath;
    }

    /**
     * Uses only the number as the new base name; for example, ("/sd/img.jpg", 5) renames the file
     * to "/sd/5.jpg".
     */
    public String fileRenameEasy( String originAddress, int process )
    {
        File file = new File( originAddress );
        String filePath = file.getPath();
        log.info("old file address："+filePath);
        int suffnameIndex = file.getName().lastIndexOf(".");
        String suffname = file.getName().substring(suffnameIndex + 1);
        log.debug("file suffix:"+suffname);
        String newFilePath = new File(file.getParent(), process+"."+suffname).getPath();
        log.info("new file name："+newFilePath);
        boolean result;
        result = file.renameTo(new File(newFilePath));
        if( result ) {
            log.info("file rename succ");
            filePath = newFilePath;
        }
        else {
            log.warn("file rename failure");
            result = file.renameTo(new File(newFilePath));
            if(result) {
                log.info("file rename failure, ones more rename succ");
                filePath = newFilePath;
            }
        }

        return filePath;
    }

}
