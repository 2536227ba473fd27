/*
 * Binder interface with three calls. The stub unpacks each incoming transaction by code, checks
 * the interface token, and calls getData, setFlag or getIntent, writing the result into the reply
 * parcel. Subclasses supply the three methods; the constructor registers the stub as its own local
 * implementation, and asBinder returns itself.
 */
package unnamed;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemotePlugin extends IInterface
{
    public abstract byte[] getData()
        throws RemoteException;

    public abstract void setFlag(boolean flag)
        throws RemoteException;

    public abstract Intent getIntent()
        throws RemoteException;

    public static abstract class RemotePluginStub extends Binder
        implements RemotePlugin
    {

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Stays true for the codes handled here; any other code defers to Binder's own
            // handling.
            boolean handled = true;
            switch(code)
            {
            case 1:
            {
                data.enforceInterface("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                byte[] bytes = getData();
                reply.writeNoException();
                reply.writeByteArray(bytes);
                break;
            }
            case 2:
                data.enforceInterface("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                // The boolean arrives as an int, and any non-zero value means true.
                setFlag(data.readInt() != 0);
                reply.writeNoException();
                break;
            case 3:
            {
                data.enforceInterface("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                Intent intent = getIntent();
                reply.writeNoException();
                // A leading 1 or 0 tells the caller whether an Intent follows.
                if(intent != null)
                {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Intent as a
                    // return value.
                    intent.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                break;
            }
            // Answers descriptor queries with the same token that the other cases enforce.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                break;
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            }
            return handled;
        }

        public RemotePluginStub()
        {
            attachInterface(this, "com.iflytek.framework.plugin.sdk.IRemotePlugin");
        }
    }

}
