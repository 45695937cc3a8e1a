/*
 * Session details a response carries back: access token, user id, mobile number and user type, all
 * readable but with no setters here.
 */
package application.resources.response;

public class ResponseContext {

	private String access_token;
	private String user_id;
	private String mobile_no;
	private String user_type;

	public String getAccess_token() {
		return access_token;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public String getUser_type() {
		return user_type;
	}
}
