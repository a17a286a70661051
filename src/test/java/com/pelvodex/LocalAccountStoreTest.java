package com.pelvodex;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.pelvodex.paymentmain.vo.UserBean;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAccountStoreTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static UserBean user(String uid, String name, String pass, String type, String time) {
        UserBean u = new UserBean();
        u.setUid(uid);
        u.setName(name);
        u.setPass(pass);
        u.setUserType(type);
        u.setLoginTime(time);
        return u;
    }

    private static String[] uidArg(String uid) {
        return new String[] {ChannelEncoder.encode(uid)};
    }

    @Test
    public void localStoreIsSharedWithLoginLookupAndCopiedToCard() throws Exception {
        UserDataSource local = UserStore.getSource(0, ctx);
        UserBean older = user("1001", "alice", "secret", UserBean.USER_TYPE_NORMAL, "100");
        UserBean newer = user("1002", "auto_bob", "rawPass", UserBean.USER_TYPE_AUTO, "200");
        assertTrue(local.insertUsers(Arrays.asList(older, newer)));

        List<UserBean> all = local.getAllUsers();
        assertEquals("1002", all.get(0).getUid());
        assertEquals("1001", all.get(1).getUid());

        AccountDao dao = new AccountDatabase(ctx);
        UserBean found = dao.findUser("uid=?", uidArg("1001"));
        assertEquals("alice", found.getName());
        assertEquals("secret", found.getPass());
        assertEquals("rawPass", dao.findUser("uid=?", uidArg("1002")).getPass());

        older.setPhone("13800000000");
        assertTrue(local.updateUser(older));
        assertEquals("13800000000", dao.findUser("uid=?", uidArg("1001")).getPhone());
        found.setName("alice2");
        assertTrue(dao.updateUser(found));
        assertEquals("alice2", local.findUser("uid=?", uidArg("1001")).getName());

        assertTrue(local.deleteUser(older));
        assertNull(dao.findUser("uid=?", uidArg("1001")));

        UserDataSource card = UserStore.getSource(1, ctx);
        assertTrue(card.insertUsers(all));
        File copy = new File(Environment.getExternalStorageDirectory(), "system/android/user/u.dat");
        assertFalse(new String(Files.readAllBytes(copy.toPath())).contains("alice"));
        assertEquals("1002", card.getAllUsers().get(0).getUid());
        assertEquals("rawPass", card.findUser("uid=?", uidArg("1002")).getPass());
    }

    @Test
    public void cardCopyReplacesSameUidAndRefusesUnknownUsers() {
        UserDataSource card = UserStore.getSource(1, ctx);
        card.deleteAllUsers();
        UserBean u = user("7", "carol", "p", UserBean.USER_TYPE_NORMAL, "5");
        assertTrue(card.insertUsers(Arrays.asList(u)));
        u.setName("carol2");
        assertTrue(card.insertUsers(Arrays.asList(u)));
        assertEquals(1, card.getAllUsers().size());
        assertEquals("carol2", card.getAllUsers().get(0).getName());

        assertFalse(card.updateUser(user("8", "x", "p", UserBean.USER_TYPE_NORMAL, "1")));
        assertFalse(card.deleteUser(user("8", "x", "p", UserBean.USER_TYPE_NORMAL, "1")));
        assertTrue(card.deleteUser(u));
        assertNull(card.getAllUsers());
    }
}
