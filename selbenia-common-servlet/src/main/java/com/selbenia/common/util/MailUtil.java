/*
 * A lazily created singleton that loads SMTP settings from the "mailConfig" resource bundle and
 * sends one HTML message per sendMail call over authenticated SMTP. The constructor fills the
 * static bundle, so instances must come from getInstance. Address and messaging failures are
 * printed and reported as false.
 */
package com.selbenia.common.util;

import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailUtil {

	/**
	 * 创建公共的邮件发送函数
	 */
	private static Object lock = new Object();
	private static MailUtil mailUtil = null;
	private static ResourceBundle rb = null;
	// mail配置文件位置
	private static final String CONFIG_FILE = "mailConfig";

	private MailUtil() {
		// getBundle throws MissingResourceException if no "mailconfig" bundle is on the classpath,
		// and getInstance lets that propagate.
		rb = ResourceBundle.getBundle(CONFIG_FILE);
	}
	/**
	 * 加锁获取单例
	 * @return
	 */
	public static MailUtil getInstance() { 
		
		synchronized (lock) {
			if (mailUtil == null)
				mailUtil = new MailUtil();
		}
		return mailUtil;
	}

	/**
	 * 发送Email 到制定邮箱
	 * 
	 * @param strToEmail
	 *            String 邮件发送地址
	 * @param strSubject
	 *            String 邮件主题
	 * @param strContent
	 *            String 邮件发送 的内容
	 */
	public boolean sendMail(String strToEmail, String strSubject,
			String strContent) {

		// Reads the keys mailserver, from and pass. getString throws MissingResourceException for
		// a missing key; it is raised outside the try, so it reaches the caller.
		String strMailserver = rb.getString("mailserver");
		String strFrom = rb.getString("from");
		String strPass = rb.getString("pass");
		// 创建 Properties 对象，用户连接邮件服务器
		Properties props = new Properties();
		props.put("mail.smtp.host", strMailserver);
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.auth", "true");

		// 创建 Session 对象
		Session s = Session.getInstance(props);
		// 创建 邮件对象
		MimeMessage msg = new MimeMessage(s);
		// The outer catch takes AddressException from building the two addresses. The inner catch
		// takes any MessagingException from building, connecting or sending.
		try {
			// 设置 邮件发送人地址
			InternetAddress from = new InternetAddress(strFrom);
			// 设置 邮件发送的对方地址
			InternetAddress to = new InternetAddress(strToEmail);
			try {
				msg.setFrom(from);
				// 设置 接收人邮件地址
				msg.setRecipient(Message.RecipientType.TO, to);
				// 邮件 主题
				msg.setSubject(strSubject);
				msg.setSentDate(new Date());
				BodyPart mdp = new MimeBodyPart(); // 新建一个存放信件内容的BodyPart对象
				// The body is sent as HTML in gb2312.
				mdp.setContent(strContent, "text/html;charset=gb2312");
				Multipart mm = new MimeMultipart(); // 新建一个MimeMultipart对象用来存放具体邮件内容
				mm.addBodyPart(mdp); // 将BodyPart加入到MimeMultipart对象中(可以加入多个BodyPart)
				msg.setContent(mm); // 把mm作为消息对象的内容
				msg.saveChanges();
				// 根据 Session 取得 Transport 对象发送邮件

				Transport trans = s.getTransport("smtp");
				try {
					trans.connect(strMailserver, strFrom, strPass);
					trans.sendMessage(msg, msg.getAllRecipients());
				} finally {
					// The connection is closed even if connect or send fails. The failure then
					// reaches the catch below and gives false.
					trans.close();
				}
				return true;
			} catch (MessagingException e) {
				e.printStackTrace();
				return false;
			}
		} catch (AddressException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends one test message and prints the result.
	 */
	public static void main(String[] args) {

		boolean result = MailUtil.getInstance().sendMail("recipient@mail.example", "hello111", "hello world!");
		System.out.println("result:"+result);
	}
}
