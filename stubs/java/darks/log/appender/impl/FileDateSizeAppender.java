// Stand-in for the darks-log library (not served here): appends formatted lines to the log file.
// A file that reaches the max size is renamed with a number; log files older than the kept days
// are deleted from its folder once, at the first line.
package darks.log.appender.impl;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import darks.log.kernel.Kernel;
import darks.log.layout.PatternLayout;

public class FileDateSizeAppender {

    private String name;
    private PatternLayout layout;
    private String fileName;
    private boolean buffered;
    private long maxSize;
    private int keepDay;
    private ExecutorService executor;
    private boolean cleaned;

    public void setName(String name) {
        this.name = name;
    }

    public void setLayout(PatternLayout layout) {
        this.layout = layout;
    }

    public PatternLayout getLayout() {
        return layout;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setKeepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    /**
     * Asynchronous appenders write on one background thread, in order.
     */
    public void setAsync(boolean async) {
        executor = async ? Executors.newSingleThreadExecutor() : null;
    }

    public void append(String level, String loggerName, Object msg) {
        final String line = layout.format(level, loggerName, msg);
        Runnable write = new Runnable() {
            @Override
            public void run() {
                write(line);
            }
        };
        if (executor != null) executor.execute(write);
        else write.run();
    }

    private synchronized void write(String line) {
        File file = new File(fileName);
        if (!cleaned && keepDay > 0) {
            cleaned = true;
            File[] files = file.getAbsoluteFile().getParentFile().listFiles();
            long oldest = System.currentTimeMillis() - keepDay * 24L * 3600 * 1000;
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile() && files[i].lastModified() < oldest) files[i].delete();
            }
        }
        if (maxSize > 0 && file.length() >= maxSize) {
            int n = 1;
            while (new File(fileName + "." + n).exists()) n++;
            file.renameTo(new File(fileName + "." + n));
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (Exception e) {
            Kernel.logError("Fail to write log file " + fileName + ". Cause " + e.getMessage());
        }
    }
}
