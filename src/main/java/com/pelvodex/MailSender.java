package com.pelvodex;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * 意见反馈邮件：以存下的邮箱账号(LoginFlagStore 的 mailUserName、mailUserPwd)登录 SMTP 服务器，
 * 把标题和内容发给反馈邮箱。收件人(to)和 SMTP 服务器(mail.smtp.*)是设置 assets/feedback_mail.properties
 */
public class MailSender {

	public static final String SETTING = "feedback_mail.properties";

	/**
	 * @return false 邮箱服务器不接受这个账号和密码(没有开启 SMTP 服务或密码不对)
	 */
	public static boolean send(Context context, String subject, String text) throws Exception {
		LoginFlagStore store = LoginFlagStore.getInstance(context);
		final String user = store.getString("mailUserName", "");
		final String pwd = store.getString("mailUserPwd", "");
		Properties setting = new Properties();
		try (InputStream in = context.getAssets().open(SETTING)) {
			setting.load(new InputStreamReader(in, "UTF-8"));
		}
		Session session = Session.getInstance(setting, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, pwd);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(user));
		message.setRecipients(Message.RecipientType.TO, setting.getProperty("to"));
		message.setSubject(subject, "UTF-8");
		message.setText(text, "UTF-8");
		try {
			Transport.send(message);
		} catch (AuthenticationFailedException e) {
			return false;
		}
		return true;
	}
}
