package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Surefire listener: puts {@link FakeAndroidKeyStore} in place before any test starts the app. */
public class InstallFakeKeyStore extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        FakeAndroidKeyStore.install();
    }
}
