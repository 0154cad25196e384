package cn.com.dalvotix.sinashare;

/**
 * SCOPE joins into one comma-separated list with no spaces, so each added scope needs its
 * separating comma.
 */
public interface SinaConstants {
	/**
	 * APP_KEY存放应用的 App Key，从微博开放平台创建应用后，应用页面左上角显示的 App Key信息就是 App Key。
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	/**
	 * REDIRECT_URL存放应用的回调页，用于 OAuth2.0认证。
	 */
	public static final String REDIRECT_URL = "http://www.weibo.com";

	/**
	 * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，用于设置用户授权访问的功能。
	 */
	public static final String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

}
