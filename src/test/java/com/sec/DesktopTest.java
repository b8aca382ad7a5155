package com.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sec.desktop.Fragment_Face;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

	@Test
	public void startsWithThreeTabsAndTheChatGreets() throws Exception {
		Host host = Host.start();
		assertEquals("Чат", ((TextView) host.activity.findViewById(R.id.nav_chat)).getText().toString());
		assertEquals("Документы", ((TextView) host.activity.findViewById(R.id.nav_documents)).getText().toString());
		assertEquals("Меню", ((TextView) host.activity.findViewById(R.id.nav_menu)).getText().toString());
		// Fragment_Face.state must be true once the chat tab is up.
		assertTrue(Fragment_Face.state);
		// Exact greeting text, including the emoji and the blank line.
		assertTrue(host.log.toString(), host.log.contains("Секретарь: На связи Секретарь! 😃\n\nНапишите или скажите команду и я её выполню."));
	}
}
