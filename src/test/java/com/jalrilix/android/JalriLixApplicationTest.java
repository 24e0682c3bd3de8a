/*
 * Checks that Robolectric starts the manifest's JalriLixApplication and that its setup hands one
 * EventBus to JalriLixPresenter and TimeManager. The setup must also give the presenter an api
 * object, create the session preferences and open the database. Private fields are read by
 * reflection through field.
 */
package com.jalrilix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.presenter.JalriLixPresenter;
import app.presenter.TimeManager;
import app.util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class JalriLixApplicationTest {

    @Test
    public void applicationFromManifestHandsOneBusToThePresenters() throws Exception {
        JalriLixApplication app = (JalriLixApplication) RuntimeEnvironment.getApplication();
        assertSame(app, JalriLixApplication.getInstance());
        EventBus bus = app.getEventBus();
        // assertSame demands the very bus instance, not an equal one.
        assertSame(bus, field(JalriLixPresenter.getInstance(), "eventBus"));
        assertNotNull(field(JalriLixPresenter.getInstance(), "api"));
        // The static instance field of TimeManager is read first, then that object's store field.
        assertSame(bus, field(field(TimeManager.class, "instance"), "store"));
        assertNotNull(AppSession.SessionPrefs);
        assertTrue(app.getDatabase().isOpen());
    }

    private static Object field(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null receiver; any other owner means an
        // instance field of its runtime class. getDeclaredField sees only fields declared on that
        // class itself, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }
}
