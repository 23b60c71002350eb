/*
 * Checks the data rules under the app's screens: the 16-character MD5 form of the password, the
 * DES-then-Base64 form in which login keeps the phone and password, the local account table's
 * partial update and clear, and the conversions between date strings, second counts and
 * millisecond counts.
 */
package com.zalneren.eshiwuyou;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.DESUtil;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.StringUtils;

import org.junit.Test;

/** The rules under the jobs: the password form, the stored credentials, the local account row, the list dates. */
public class DataRulesTest extends AppTestCase {

	@Test
	public void loginSendsTheShortMd5AndStoresCredentialsThatDecryptForAutoLogin() throws Exception {
		// md5("123456") = e10adc3949ba59abbe56e057f20f883e; the server knows the 16 middle characters
		assertEquals("49ba59abbe56e057", MD5.calcMD5("123456", MD5.EncryptLength.EL_16));
		logIn("13900000001");
		Account account = LoginUtils.getInstance().getAccount();
		// The stored name and password are Base64 text of DES output, so each is decoded and then
		// decrypted back to the phone and to the short MD5 that login sent.
		assertEquals("13900000001", DESUtil.decrypt(Base64.decode(account.getName(), Base64.DEFAULT)));
		assertEquals("49ba59abbe56e057", DESUtil.decrypt(Base64.decode(account.getPwd(), Base64.DEFAULT)));
	}

	@Test
	public void accountUpdateWritesOnlyTheGivenFieldsOfTheLoggedInRowAndDeleteAllEmptiesIt() throws Exception {
		logIn("13900000001");
		AccountDao dao = new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
		String phone = dao.getAll().get(0).getPhoneNo();
		Account change = new Account();
		change.setNickname("小明妈妈");
		// An Account with only the nickname set changes the one logged-in row, and the phone check
		// below shows the unset fields are left as they were.
		assertEquals(1, dao.update(change));
		assertEquals("小明妈妈", dao.getAll().get(0).getNickname());
		assertEquals(phone, dao.getAll().get(0).getPhoneNo());
		// With no field set there is nothing to write, so no row counts as updated.
		assertEquals(0, dao.update(new Account()));
		dao.deleteAll();
		assertEquals(0, dao.getAll().size());
	}

	@Test
	public void listDatesTakeSecondsOrMillisecondsAndBadDatesGiveZero() {
		long seconds = StringUtils.string2Timestamp("2015-03-08");
		// string2Timestamp gives seconds; timeToFill13 widens a ten-digit second count to
		// milliseconds and, as the next line shows, leaves a thirteen-digit value unchanged.
		assertEquals(seconds * 1000, StringUtils.timeToFill13(String.valueOf(seconds)));
		assertEquals(seconds * 1000, StringUtils.timeToFill13(String.valueOf(seconds * 1000)));
		// longDate2String3 takes seconds while longDate2String5 takes milliseconds, hence the
		// factor of 1000 in one call only.
		assertEquals("2015-03-08 00:00", StringUtils.longDate2String3(seconds));
		assertEquals("03-08 00:00", StringUtils.longDate2String5(seconds * 1000));
		assertEquals(0, StringUtils.string2Timestamp("明天"));
	}
}
