/*
 * Each static helper builds one server call and starts a new AsyncRunner on one endpoint. It fills
 * a header list with a phone number and UILApplication.VER, fills a parameter list, and picks a
 * Gson decode target: a Class, a TypeToken Type, or neither for raw text. It also picks the HTTP
 * method. Results arrive later on the caller's RequestListener, never as a return value. Every
 * POST except upload appends jsessionid from UILApplication.SESSIONID, which AsyncRunner
 * overwrites from each parsed response, so the value sent is the one left by the most recently
 * parsed reply.
 */
package com.ds.stanswer.net;

import android.content.Context;

import com.ds.stanswer.UILApplication;
import com.ds.stanswer.enter.Content;
import com.ds.stanswer.enter.FileInfo;
import com.ds.stanswer.enter.Knowledge;
import com.ds.stanswer.enter.Learn;
import com.ds.stanswer.enter.Member;
import com.ds.stanswer.enter.MicroTeach;
import com.ds.stanswer.enter.Notice;
import com.ds.stanswer.enter.Push;
import com.ds.stanswer.enter.Question;
import com.ds.stanswer.enter.QuestionCount;
import com.ds.stanswer.enter.Update;
import com.ds.stanswer.enter.Users;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RequestService {

	/**
	 * GET that sends the caller's ver as a parameter while the header carries UILApplication.VER;
	 * a successful reply is decoded into an Update, so listeners should cast content to Update
	 * only when the flag is true.
	 */
	public static void update(Context context, String ver,
			RequestListener listener) {
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("ver", ver));

		// Header tel is the stored UILApplication.TEL here and in most helpers; login, register,
		// getNotice, getLearn, getNoticeById and addNoticeUser use their tel argument instead.
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		// execute returns at once; the Update, or the failure content, reaches listener only after
		// onPostExecute.
		new AsyncRunner(context, header, mParams, Update.class, null, "GET",
				listener).execute("http://www.answer-service.example/users/users_getCode.do");
	}

	/**
	 * GET with neither Class nor Type, so on success the listener gets the raw response string, or
	 * "1" when the response field is empty; on failure it gets the server's msg.
	 */
	public static void close(Context context, String tel, String id,
			RequestListener listener) {
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("id", id));

		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		new AsyncRunner(context, header, mParams, null, null, "GET", listener)
				.execute("http://www.answer-service.example/users/users_closequestion.do");
	}

	/**
	 * Only helper built with the FileInfo constructor, so only here does openUrl receive file
	 * info; it POSTs without a jsessionid parameter and yields raw text.
	 */
	public static void upload(Context context, String tel, FileInfo mInfo,
			RequestListener listener) {
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));

		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		new AsyncRunner(context, header, mParams, null, null, "POST", mInfo,
				listener).execute("http://www.answer-service.example/users/users_upfile.do");
	}

	/**
	 * GET decoding into Users; header tel is the stored UILApplication.TEL while the parameter tel
	 * is the caller's, and the two need not match.
	 */
	public static void getusers(Context context, String tel,
			RequestListener listener) {
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));

		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		new AsyncRunner(context, header, mParams, Users.class, null, "GET",
				listener).execute("http://www.answer-service.example/users/users_getusers.do");
	}

	/**
	 * Header tel comes from the tel argument, not UILApplication.TEL, and tel is not repeated
	 * among the params; a successful reply decodes into Member.
	 */
	public static void login(Context context, String tel, String password,
			String grade, RequestListener listener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", tel));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("password", password));
		mParams.add(new BasicNameValuePair("grade", grade));
		// SESSIONID is read when this helper runs, not when the request goes out, so a value
		// updated by a reply still in flight is not picked up.
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, Member.class, null, "POST",
				listener).execute("http://www.answer-service.example/member/member_login.do");
	}

	/**
	 * Sends tel twice, as header and as parameter, together with the profile fields; decodes into
	 * Member like login.
	 */
	public static void register(Context context, String tel, String password,
			String nick, String sex, String school, String grade,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", tel));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("password", password));
		mParams.add(new BasicNameValuePair("nick", nick));
		mParams.add(new BasicNameValuePair("sex", sex));
		mParams.add(new BasicNameValuePair("school", school));
		mParams.add(new BasicNameValuePair("grade", grade));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, Member.class, null, "POST",
				mListener).execute("http://www.answer-service.example/member/member_register.do");
	}

	/**
	 * Queries a member by the tel argument while the header still names the stored
	 * UILApplication.TEL, so the header number and the queried number may differ.
	 */
	public static void queryInfo(Context context, String tel,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, Member.class, null, "POST",
				mListener).execute("http://www.answer-service.example/member/member_queryInfo.do");
	}

	/**
	 * All payment fields are forwarded as given, with no checks or formatting; the reply is
	 * decoded into Member.
	 */
	public static void submitPay(Context context, String tel, String result,
			String payType, String payCode, String price, String logCode,
			String showMsg, RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("result", result));
		mParams.add(new BasicNameValuePair("payType", payType));
		mParams.add(new BasicNameValuePair("payCode", payCode));
		mParams.add(new BasicNameValuePair("price", price));
		mParams.add(new BasicNameValuePair("logCode", logCode));
		mParams.add(new BasicNameValuePair("showMsg", showMsg));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, Member.class, null, "POST",
				mListener).execute("http://www.answer-service.example/order/order_submitpay.do");
	}

	/**
	 * pageno arrives already as a String here, unlike getQueryContent and getNotice, which convert
	 * an int.
	 */
	public static void requestQuestionBySubject(Context context, String grade,
			String tel, String subject, String pageno, boolean showflag,
			String ids, RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		// ids is added as given, without the + "" conversion used in getNotice.
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("grade", grade));
		mParams.add(new BasicNameValuePair("subject", subject));
		mParams.add(new BasicNameValuePair("pageno", pageno));
		mParams.add(new BasicNameValuePair("ids", ids));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		// Gson needs a TypeToken to keep the List element type, since List<Question>.class cannot
		// be written; AsyncRunner falls back to this Type because no Class is passed.
		java.lang.reflect.Type type = new TypeToken<List<Question>>() {}
				.getType();

		// without a context no progress dialog is shown
		if (showflag)
			new AsyncRunner(context, header, mParams, null, type, "POST",
					mListener).execute("http://www.answer-service.example/answer/answer_query.do");
		else
			new AsyncRunner(null, header, mParams, null, type, "POST",
					mListener).execute("http://www.answer-service.example/answer/answer_query.do");
	}

	/**
	 * Always passes the caller's Context, so the dialog shows whenever it is non-null; one page of
	 * results decodes into List<Knowledge>.
	 */
	public static void queryKnowledge(Context context, String grade,
			String tel, String subject, String pageno, RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("grade", grade));
		mParams.add(new BasicNameValuePair("subject", subject));
		mParams.add(new BasicNameValuePair("pageno", pageno));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		java.lang.reflect.Type type = new TypeToken<List<Knowledge>>() {

		}.getType();

		new AsyncRunner(context, header, mParams, null, type, "POST", mListener)
				.execute("http://www.answer-service.example/content/content_queryKnowledge.do");
	}

	/**
	 * Same shape as close on a different endpoint: a GET on tel and question id with no decode
	 * target, so content is raw text, "1", or msg.
	 */
	public static void wait(Context context, String tel, String id,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("id", id));

		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		new AsyncRunner(context, header, mParams, null, null, "GET", mListener)
				.execute("http://www.answer-service.example/users/users_continuequestion.do");
	}

	/**
	 * Submits a question with no decode target; success content is the raw response string, or "1"
	 * when it is empty. The brokeage parameter is added after piclist and title, not in signature
	 * order.
	 */
	public static void askquestion(Context context, String tel, String subject,
			String brokeage, String piclist, String title,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("subject", subject));
		mParams.add(new BasicNameValuePair("piclist", piclist));
		mParams.add(new BasicNameValuePair("title", title));
		mParams.add(new BasicNameValuePair("brokeage", brokeage));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, null, null, "POST", mListener)
				.execute("http://www.answer-service.example/answer/answer_submitQuestion.do");
	}

	/**
	 * Decodes the reply into a single QuestionCount object.
	 */
	public static void getQuestionCount(Context context, String tel,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, QuestionCount.class, null,
				"POST", mListener)
				.execute("http://www.answer-service.example/answer/answer_getQuestionCount.do");
	}

	/**
	 * The context argument is never used: AsyncRunner gets null, so this call runs without a
	 * dialog and reports a single decoded Question.
	 */
	public static void getQuestionStatus(Context context, String tel,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(null, header, mParams, Question.class, null, "POST",
				mListener).execute("http://www.answer-service.example/answer/answer_getQuestionStatus.do");
	}

	/**
	 * Ignores its context like getQuestionStatus; the reply decodes into List<MicroTeach>.
	 */
	public static void getQueryMicroTeach(Context context, String grade,
			String tel, String subject, RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("grade", grade));
		mParams.add(new BasicNameValuePair("subject", subject));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		java.lang.reflect.Type type = new TypeToken<List<MicroTeach>>() {

		}.getType();

		new AsyncRunner(null, header, mParams, null, type, "POST", mListener)
				.execute("http://www.answer-service.example/microTeach/microTeach_query.do");
	}

	/**
	 * pageno is an int turned into text by concatenation, so 3 is sent as "3"; context is unused
	 * and the reply decodes into List<Content>.
	 */
	public static void getQueryContent(Context context, String tel,
			String knowledgeid, String viewtype, int pageno,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("knowledgeid", knowledgeid));
		mParams.add(new BasicNameValuePair("viewtype", viewtype));
		mParams.add(new BasicNameValuePair("pageno", pageno + ""));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		java.lang.reflect.Type type = new TypeToken<List<Content>>() {
		}.getType();

		new AsyncRunner(null, header, mParams, null, type, "POST", mListener)
				.execute("http://www.answer-service.example/content/content_query.do");
	}

	/**
	 * Runs without a dialog, since null is passed for the context, and decodes into a single Push.
	 */
	public static void getPush(Context context, String tel,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", UILApplication.TEL));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("tel", tel));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(null, header, mParams, Push.class, null, "POST",
				mListener).execute("http://www.answer-service.example/push/push_query.do");
	}

	/**
	 * Like login, the header tel is the caller's argument, and tel is not sent as a parameter.
	 */
	public static void getNotice(Context context, String tel, int pageno,
			String ids, RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", tel));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("pageno", pageno + ""));
		// Concatenating with "" turns a null ids into the literal text "null" rather than leaving
		// the pair out.
		mParams.add(new BasicNameValuePair("ids", ids + ""));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		java.lang.reflect.Type type = new TypeToken<List<Notice>>() {
		}.getType();

		// Uses the caller's Context, so a page of notices shows the dialog when one is given.
		new AsyncRunner(context, header, mParams, null, type, "POST", mListener)
				.execute("http://www.answer-service.example/notice/notice_getNotice.do");
	}
	/**
	 * Same request shape as getNotice on the learn endpoint, decoding into List<Learn>.
	 */
	public static void getLearn(Context context, String tel, int pageno,
			String ids, RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", tel));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));
		
		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("pageno", pageno + ""));
		mParams.add(new BasicNameValuePair("ids", ids + ""));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));
		
		java.lang.reflect.Type type = new TypeToken<List<Learn>>() {
		}.getType();
		
		new AsyncRunner(context, header, mParams, null, type, "POST", mListener)
		.execute("http://www.answer-service.example/learn/learn_getLearn.do");
	}
	/**
	 * id is a boxed Long, so id + "" gives its decimal text, for example 42 becomes "42", and a
	 * null id becomes "null" instead of throwing.
	 */
	public static void getNoticeById(Context context, String tel, Long id,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", tel));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("id", id + ""));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		// The reply is decoded with QuestionCount.class, the same target getQuestionCount uses.
		new AsyncRunner(context, header, mParams, QuestionCount.class, null, "POST", mListener)
				.execute("http://www.answer-service.example/notice/notice_getNoticeById.do");
	}

	/**
	 * Sends pushid as given, with the caller's tel in the header; the reply also decodes through
	 * QuestionCount.class.
	 */
	public static void addNoticeUser(Context context, String tel, String pushid,
			RequestListener mListener) {
		ArrayList<BasicNameValuePair> header = new ArrayList<BasicNameValuePair>();
		header.add(new BasicNameValuePair("tel", tel));
		header.add(new BasicNameValuePair("ver", UILApplication.VER));

		ArrayList<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		mParams.add(new BasicNameValuePair("pushid", pushid));
		mParams.add(new BasicNameValuePair("jsessionid",
				UILApplication.SESSIONID));

		new AsyncRunner(context, header, mParams, QuestionCount.class, null, "POST", mListener)
				.execute("http://www.answer-service.example/notice/notice_addNoticeUser.do");
	}
}
