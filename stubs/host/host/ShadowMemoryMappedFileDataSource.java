/*
 * Part of the host (not the app's code): a Robolectric shadow of the framework's
 * android.util.apk.MemoryMappedFileDataSource, which PackageManager.getPackageArchiveInfo uses to
 * check an APK's signature. The framework maps the file into memory by an Android-only
 * constructor that this JVM lacks; here the same bytes are read from the file instead and handed
 * to the same digester, so the framework's own verification runs unchanged. Registered for every
 * test in robolectric.properties.
 */
package host;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
public class ShadowMemoryMappedFileDataSource {

    @RealObject
    private Object realObject;

    /** Feeds size bytes, from offset within this source's part of the file, to the digester. */
    @Implementation
    public void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester,
                                     long offset, int size) throws Exception {
        FileDescriptor fd = ReflectionHelpers.getField(realObject, "mFd");
        long position = ReflectionHelpers.<Long>getField(realObject, "mFilePosition") + offset;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // The file stays open: it belongs to the caller.
        FileChannel channel = new FileInputStream(fd).getChannel();
        while (buffer.hasRemaining() && channel.read(buffer, position + buffer.position()) > 0) {
        }
        buffer.flip();
        ReflectionHelpers.callInstanceMethod(digester, "consume",
                ReflectionHelpers.ClassParameter.from(ByteBuffer.class, buffer));
    }
}
