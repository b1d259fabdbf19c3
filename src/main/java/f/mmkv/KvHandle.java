/*
 * Carries what is needed to reopen a NativeKV store in another process: its mmap id, two ashmem
 * file descriptors and an optional crypt key. writeToParcel and CREATOR.createFromParcel must keep
 * the same order: id, then data fd, then meta fd, then key. openNativeKV turns a received handle
 * back into a store.
 */
package f.mmkv;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.nativekv.NativeKV;

import java.io.IOException;

public final class KvHandle implements Parcelable {
    public final String mmapId;
    public int ashmemFd = -1;
    public int ashmemMetaFd = -1;
    public String cryptKey = null;

    public NativeKV openNativeKV() {
        // Returns null unless both descriptors are valid, and -1 is the default for a descriptor
        // that was never set.
        if (ashmemFd >= 0 && ashmemMetaFd >= 0) {
            return NativeKV.mmkvWithAshmemFD(this.mmapId, this.ashmemFd, this.ashmemMetaFd, this.cryptKey);
        }
        return null;
    }

    @Override
    public int describeContents() {
        // CONTENTS_FILE_DESCRIPTOR marks the parcel as carrying file descriptors.
        return Parcelable.CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        try {
            dest.writeString(this.mmapId);
            // fromFd duplicates each descriptor, and the PARCELABLE_WRITE_RETURN_VALUE flag closes
            // that duplicate once it is written, so the handle's own descriptors stay open.
            ParcelFileDescriptor fd = ParcelFileDescriptor.fromFd(this.ashmemFd);
            ParcelFileDescriptor metaFd = ParcelFileDescriptor.fromFd(this.ashmemMetaFd);
            fd.writeToParcel(dest, PARCELABLE_WRITE_RETURN_VALUE | parcelableFlags);
            metaFd.writeToParcel(dest, PARCELABLE_WRITE_RETURN_VALUE | parcelableFlags);
            if (this.cryptKey != null) {
                dest.writeString(this.cryptKey);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<KvHandle> CREATOR =
            new Creator<KvHandle>() {
                public KvHandle createFromParcel(Parcel source) {
                    String mmapID = source.readString();
                    ParcelFileDescriptor fd = ParcelFileDescriptor.CREATOR.createFromParcel(source);
                    ParcelFileDescriptor metaFd = ParcelFileDescriptor.CREATOR.createFromParcel(source);
                    String cryptKey = source.readString();
                    if (fd == null || metaFd == null) {
                        return null;
                    }
                    // detachFd takes the raw descriptor out of each ParcelFileDescriptor so that
                    // closing the wrapper does not close it. The new KvHandle then owns both
                    // descriptors.
                    return new KvHandle(mmapID, fd.detachFd(), metaFd.detachFd(), cryptKey);
                }

                public KvHandle[] newArray(int size) {
                    return new KvHandle[size];
                }
            };

    public KvHandle(String id, int ashmem, int ashmemMeta, String cryptKey) {
        this.mmapId = id;
        this.ashmemFd = ashmem;
        this.ashmemMetaFd = ashmemMeta;
        this.cryptKey = cryptKey;
    }

    public KvHandle(NativeKV kv) {
        this.mmapId = kv.mmapID();
        this.ashmemFd = kv.ashmemFD();
        this.ashmemMetaFd = kv.ashmemMetaFD();
        this.cryptKey = kv.cryptKey();
    }
}
