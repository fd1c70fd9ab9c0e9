/*
 * Checks that JPushReceiverCompat, given a notification-opened broadcast, starts MainActivity with
 * the from extra set to notice. The receiver is called directly with the application context and a
 * bare intent, so this route needs no extras from a real notification.
 */
package com.pelviria.mobile.family.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelviria.mobile.family.AppTestCase;
import com.pelviria.mobile.family.business.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiverCompatTest extends AppTestCase {

    @Test
    public void aNotificationClickOpensMainFromNotice() {
        new JPushReceiverCompat().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("notice", main.getStringExtra("from"));
    }
}
