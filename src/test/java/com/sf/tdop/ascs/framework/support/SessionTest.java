/*
 * Checks Session as a keyed store: values set through typed setters read back, and a null or
 * removed value yields the default passed to get. The post code prefers the session value over the
 * one in Settings.
 */
package com.sf.tdop.ascs.framework.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sf.tdop.ascs.framework.support.config.SettingKey;
import com.sf.tdop.ascs.framework.support.config.Settings;

import org.junit.jupiter.api.Test;

class SessionTest {

	@Test
	void keepsValuesUnderTheirKeysWithDefaults() {
		Session.setVersionCode(7);
		assertEquals(7, Session.getVersionCode());
		assertEquals("none", Session.get(SessionKey.SORT_INOUT, "none"));
		// Storing null counts as absent, so the default comes back just as for a key never set.
		Session.set(SessionKey.SORT_INOUT, null);
		assertEquals("none", Session.get(SessionKey.SORT_INOUT, "none"));
		Session.remove(SessionKey.VERSION_CODE);
		assertEquals(Integer.valueOf(9), Session.get(SessionKey.VERSION_CODE, 9));
	}

	@Test
	void postCodeFallsBackToSettings() {
		Settings.set(SettingKey.POST_CODE, "from-settings");
		assertEquals("from-settings", Session.getPostCodeFromSessionOrSettings());
		// Once the session holds a post code, it wins over the Settings value set above.
		Session.setPostCode("from-session");
		assertEquals("from-session", Session.getPostCodeFromSessionOrSettings());
	}
}
