/*
 * Checks the VerifyUtil format validators and TextUtil.isIdOk against accepted and rejected
 * samples. It also checks that a failed password check toasts its reason, read back through
 * ShadowToast.
 */
package com.belrero.cxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyUtilTest {

	@Test
	public void contactFieldFormats() {
		assertTrue(VerifyUtil.isEmail("a.b@example.com"));
		assertFalse(VerifyUtil.isEmail("a.b@example"));
		assertFalse(VerifyUtil.isEmail("ab.example.com"));

		assertTrue(VerifyUtil.isHomePhone("020-83123456"));
		assertTrue(VerifyUtil.isHomePhone("83123456"));
		assertFalse(VerifyUtil.isHomePhone("020-831"));
		assertFalse(VerifyUtil.isHomePhone("13800138000"));

		assertTrue(VerifyUtil.isMobileNO("13800138000"));
		assertFalse(VerifyUtil.isMobileNO("1380013800"));
		assertFalse(VerifyUtil.isMobileNO("23800138000"));

		assertTrue(VerifyUtil.isZip("510000"));
		assertFalse(VerifyUtil.isZip("51000"));
		assertFalse(VerifyUtil.isZip("51000a"));
	}

	@Test
	public void passwordAndNicknameRulesToastWhatIsWrong() {
		// The validators that toast need a Context, so the Robolectric application is used.
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(VerifyUtil.verifyPwd(ctx, "abc123"));
		// Five characters fail the length rule, and a space fails the letters-and-digits rule,
		// each with its own toast.
		assertFalse(VerifyUtil.verifyPwd(ctx, "abc12"));
		assertEquals("密码长度必须为6-16位", ShadowToast.getTextOfLatestToast());
		assertFalse(VerifyUtil.verifyPwd(ctx, "abc 123"));
		assertEquals("密码只能由字母和数字组成", ShadowToast.getTextOfLatestToast());

		// As loose as the nickname screen's own rule, which it applies afterwards.
		assertTrue(VerifyUtil.verifyNickName(ctx, "abc"));
		// A hyphen is refused, and so are 21 characters.
		assertFalse(VerifyUtil.verifyNickName(ctx, "ab-c"));
		assertFalse(VerifyUtil.verifyNickName(ctx, "abcdefghijklmnopqrstu"));
	}

	@Test
	public void idNumberCheckCode() {
		// An 18-digit ID passes with check character X in either case, and fails once its last
		// character is changed. The 15-digit form passes, but 16 digits fail. A null Context is
		// passed here.
		assertTrue(TextUtil.isIdOk(null, "11010519491231002X"));
		assertTrue(TextUtil.isIdOk(null, "11010519491231002x"));
		assertFalse(TextUtil.isIdOk(null, "110105194912310021"));
		assertTrue(TextUtil.isIdOk(null, "110105491231002"));
		assertFalse(TextUtil.isIdOk(null, "1101051949123100"));
	}
}
