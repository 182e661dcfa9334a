/*
 * Stand-in for the native game's bsdiff patcher behind PhoneHelper.patch (a Robolectric shadow): it
 * hands the real patching on to jbsdiff and answers 0 on success, 1 on failure.
 */
package stubs;

import com.welnoria.fire.utils.PhoneHelper;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PhoneHelper.class)
public class NativePatcher {
    @Implementation
    protected static int patch(String oldFile, String newFile, String patchFile) {
        NativeGame.called("patch", oldFile, newFile, patchFile);
        try (OutputStream out = new FileOutputStream(newFile)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldFile)), Files.readAllBytes(Paths.get(patchFile)), out);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
