/*
 * Holds per-request values (an access token, a request time and the skill name) as plain fields
 * with getters and setters and no checks.
 */
package application.resources.request;

public class RequestContext {
	
	String access_token;
	private long requestTime;
	String skill;

	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public long getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	
}
