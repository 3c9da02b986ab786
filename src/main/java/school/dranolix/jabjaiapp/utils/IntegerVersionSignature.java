/*
 * A Glide cache Key whose identity is one int. Equal ints give equal keys and the same disk-cache
 * digest, so changing the int makes Glide treat cached entries as different.
 */
package school.dranolix.jabjaiapp.utils;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class IntegerVersionSignature implements Key {
    private int currentVersion;

    public IntegerVersionSignature(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntegerVersionSignature) {
            IntegerVersionSignature other = (IntegerVersionSignature) o;
            return currentVersion == other.currentVersion;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return currentVersion;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Integer.SIZE is 32, so the buffer holds 32 bytes. putInt fills the first four, and all
        // 32 bytes are fed to the digest.
        messageDigest.update(ByteBuffer.allocate(Integer.SIZE).putInt(hashCode()).array());
    }
}
