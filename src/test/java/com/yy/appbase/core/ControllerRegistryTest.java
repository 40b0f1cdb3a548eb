/*
 * Tests, under Robolectric, how ControllerRegistry builds a controller lazily from its message and
 * notification ids, how the global NotificationCenter fans a notification out to its observers,
 * and how ServiceManager caches a service. Probe adds each instance it builds to created and each
 * message or notification it gets to received; both lists belong to the test instance. Each test
 * makes fresh ids with generateID, so registrations left from another test do not answer its ids.
 */
package com.yy.appbase.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.yy.appbase.service.IControllerRegistryService;
import com.yy.appbase.service.ServiceManager;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControllerRegistryTest {
    private Environment env;
    private final List<Object> created = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    /**
     * Probe answers synchronous messages with itself, so a test can check which instance handled
     * the call.
     */
    class Probe extends DefaultController {
        Probe(Environment e) {
            super(e);
            created.add(this);
        }

        @Override
        public void handleMessage(Message msg) {
            received.add("msg " + msg.what + " " + msg.obj);
        }

        @Override
        public Object handleMessageSync(Message msg) {
            // The synchronous path records nothing in received; only asynchronous messages and
            // notifications do.
            return this;
        }

        @Override
        public void notify(Notification n) {
            received.add("n " + n.id);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real Activity and WindowManager back the Environment that every registry and service
        // manager here gets.
        env = new Environment(activity, new WindowManager(activity));
    }

    @Test
    public void controllerIsBuiltOnItsFirstMessageAndGetsEveryLaterOne() {
        int msg = BaseMsgDef.generateID();
        int note = NotificationDef.generateID();
        new ControllerRegistry(env).registerController(new int[]{msg}, new int[]{note}, Probe.class, Probe::new);
        // Registering builds nothing yet; the factory runs only when an id arrives.
        assertEquals(0, created.size());

        MsgDispatcher.getInstance().sendMessage(msg, "a");
        // sendMessage is asynchronous; idling the main looper delivers it, so it is recorded
        // before the notification that follows.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(note));
        Object answer = MsgDispatcher.getInstance().sendMessageSync(msg);

        // The first message built the Probe, and the notification and the sync message reached
        // that same instance, so created holds one entry and it equals the sync answer.
        assertEquals(1, created.size());
        assertSame(created.get(0), answer);
        assertEquals(List.of("msg " + msg + " a", "n " + note), received);
    }

    @Test
    public void flaggedNotificationReachesOnlyAControllerThatExists() {
        int msg = BaseMsgDef.generateID();
        int note = NotificationDef.generateID();
        // FLAG_NO_CREATE is OR-ed onto the notification id, so that notification is delivered only
        // to a controller that already exists and never builds one.
        new ControllerRegistry(env).registerController(new int[]{msg}, new int[]{note | IControllerRegistryService.FLAG_NO_CREATE}, Probe.class, Probe::new);

        NotificationCenter.getGlobalInstance().notify(Notification.obtain(note));
        // No controller exists yet, so this notification is dropped and nothing is built.
        assertEquals(0, created.size());

        MsgDispatcher.getInstance().sendMessageSync(msg);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(note));
        // The sync message built the controller, and the next notification then reached it. That
        // notification is the only entry in received, because sync messages record nothing.
        assertEquals(1, created.size());
        assertEquals(List.of("n " + note), received);
    }

    @Test
    public void notificationReachesEveryObserverAndServiceIsBuiltOnce() {
        int note = NotificationDef.generateID();
        NotificationCenter.getGlobalInstance().register(note, n -> received.add("first"));
        NotificationCenter.getGlobalInstance().register(note, n -> received.add("second"));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(note));
        // Observers hear the notification in the order they registered.
        assertEquals(List.of("first", "second"), received);

        ServiceManager manager = new ServiceManager(env);
        manager.setService(Runnable.class, (e, m) -> {
            created.add(e);
            return () -> { };
        });
        // The factory receives the environment and records it. Two getService calls return one
        // object and created holds env once, so the factory ran a single time.
        assertSame(manager.getService(Runnable.class), manager.getService(Runnable.class));
        assertEquals(List.of(env), created);
    }
}
