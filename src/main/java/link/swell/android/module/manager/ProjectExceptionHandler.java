/*
 * Installs a process-wide handler for uncaught exceptions that logs the full stack trace, shows a
 * toast and then ends the app. `init` must run before any crash. It stores the context that the
 * toast threads use and captures the previously installed default handler. `uncaughtException`
 * does nothing unless that captured handler is non-null. The single instance is created lazily by
 * `getInstance`.
 */
package link.swell.android.module.manager;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

import link.swell.android.App;
import link.swell.android.R;
import link.swell.android.utils.LogUtil;

public class ProjectExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Lazily created single instance; `getInstance` and `init` both work on it.
     */
    private static ProjectExceptionHandler instance;

    /**
     * Set only by `init`; the toast threads read it, so a crash before `init` has no context to
     * show a toast with.
     */
    private Context mContext;

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private ProjectExceptionHandler() {
    }

    public static ProjectExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ProjectExceptionHandler();
        }
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        exception.printStackTrace();
        // The previous handler is only checked for null and is never called, so this method itself
        // decides how the process ends.
        if (defaultExceptionHandler != null) {
            LogUtil.e("ProjectApp", "exception >>>>>>>" + exception.getLocalizedMessage());
            // The full trace text, including any "Caused by" sections, is what the out-of-memory
            // check below searches.
            String msg = getErrorInfo(exception);
            LogUtil.e("ProjectApp", msg);
            LogUtil.ee("ProjectApp", msg);
            // Matching on the trace text means an `OutOfMemoryError` nested as a cause also
            // selects the memory message.
            if (msg != null && msg.contains("java.lang.OutOfMemoryError")) {
                // A `Toast` needs a thread with a `Looper`, and the crashing thread may be the
                // main thread, whose loop no longer runs. So a fresh thread prepares its own
                // looper.
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Toast
                                .makeText(
                                        mContext,
                                        mContext.getResources().getString(R.string.out_of_memory_error),
                                        Toast.LENGTH_LONG).show();
                        // `loop` blocks and keeps this helper thread alive, so the toast can be
                        // displayed while the crashing thread sleeps.
                        Looper.loop();
                    }
                }.start();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Toast
                                .makeText(
                                        mContext,
                                        mContext.getResources().getString(R.string.application_exception_running),
                                        Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }
                }.start();
            }
            try {
                // This three-second pause is the only window the toast gets before the process is
                // killed below.
                Thread.sleep(3000); // 暂停以查看Toast消息
            } catch (InterruptedException e) {
                LogUtil.e("ProjectApp", "error : " + e.toString());
            }
//          关闭当前应用
            App.getApplication().exit();
            // The app exit runs first, then the process is killed, with `System.exit` as a last
            // step.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public void init(Context context) {
        mContext = context;
        // Captured before this handler replaces it; a non-null value is what lets
        // `uncaughtException` act.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置默认的UncaughtException处理函数
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 获取错误堆栈信息
     */
    private String getErrorInfo(Throwable ex) {
        // Prints the trace into an in-memory writer so it can be logged as one string.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }
}
