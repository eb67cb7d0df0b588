/*
 * The engine's language name and numeric id follow the app's locale qualifiers.
 */
package com.rensabex;

import static org.junit.Assert.assertEquals;

import com.brivato.android.BrivatoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language name and id the engine asks for follow the app's locale. */
@RunWith(RobolectricTestRunner.class)
public class LanguageRulesTest {

	private final JNIMethodCall engine = BrivatoSDK.getInstance(RuntimeEnvironment.getApplication()).getJNIInstance();

	@Test
	public void languageNameAndIdFollowTheLocale() {
		// setQualifiers changes the running configuration's locale, so each following call reads
		// the new one; only the Chinese locales give a region in the name, and French is checked
		// by id alone.
		RuntimeEnvironment.setQualifiers("zh-rTW");
		assertEquals("zh-TW", engine.GetLocalLanguageName());
		assertEquals(31748, engine.GetLocalLanguageId());
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals("zh-CN", engine.GetLocalLanguageName());
		assertEquals(4, engine.GetLocalLanguageId());
		RuntimeEnvironment.setQualifiers("fr");
		assertEquals(12, engine.GetLocalLanguageId());
		RuntimeEnvironment.setQualifiers("nl");
		assertEquals("nl", engine.GetLocalLanguageName());
		assertEquals(9, engine.GetLocalLanguageId());
	}
}
