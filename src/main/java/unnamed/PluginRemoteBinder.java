/*
 * Binder-side implementation of the RemotePlugin stub. It serves the raw bytes of the plugin.ini
 * asset and forwards a boolean check result to the StateManager's listener. It also returns a
 * launch intent for a fixed package with an "enter" extra. Each method works on the Context given
 * at construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PluginRemoteBinder extends RemotePlugin.RemotePluginStub {
    private Context context;

    public PluginRemoteBinder(Context context) {
        super();
        this.context = context;
    }

    @Override
    public byte[] getData() throws RemoteException {
        return readPluginIni();
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks. Any failure, including a missing
     * asset, is only printed and yields null, so callers must handle a null array.
     */
    private byte[] readPluginIni() {
        InputStream ins = null;
        ByteArrayOutputStream baos = null;
        byte[] buffer = null;
        try {
            ins = context.getAssets().open("plugin.ini");
            if (null != ins) {
                baos = new ByteArrayOutputStream(4096);
                byte[] temp = new byte[4096];
                int len = 0;
                while (-1 != (len = ins.read(temp))) {
                    baos.write(temp, 0, len);
                }
                buffer = baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether reading succeeded or not; a failure while closing is
            // only printed.
            try {
                if (null != ins) {
                    ins.close();
                }
                if (null != baos) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    @Override
    public void setFlag(boolean checkResult) throws RemoteException {
        Log.d("PluginRemoteBinder", "onVersionCheck check result = "
                + checkResult);

        // If no listener is registered, the result is dropped.
        if (StateManager.getInstance().getListener() != null) {
            StateManager.getInstance().getListener().onStateChanged(checkResult);
        }

    }

    @Override
    public Intent getIntent() throws RemoteException {
        Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(
                "com.iflytek.lockscreen");
        mIntent.putExtra("enter", "lx_menu");
        
        return mIntent;
    }
}
