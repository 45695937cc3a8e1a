/*
 * Keeps one shared, lazily created store for session and user values and for the app's navigation
 * position. Plain values sit in a string-keyed map, and typed getters cast them back. Navigation
 * keeps a tree root, the current node and a back stack. setCurrentNode records the node being left
 * on forward moves, and getPreviousNode pops it for back moves. deleteVariables empties the map
 * but leaves the navigation fields as they are. The getters for name, user type, mobile number,
 * user id and first login return "" when unset, while the others return null.
 */
package application.handlers;

import android.net.Uri;

import application.resources.C4tObject;
import application.resources.NavigationNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class GlobalData {
	
	/**
	 * Created by the first getInstance call and returned to every later caller.
	 */
	private static GlobalData instance = null;

	/**
	 * Shared by the named setters and by the generic setVariable. The typed getters cast the
	 * stored value, so putting, say, an Integer under "name" through setVariable makes getName
	 * throw ClassCastException.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	NavigationNode navigationTree;
	NavigationNode currentNode;
	
	/**
	 * Back stack of nodes left by forward navigation; the top is the most recent page to return
	 * to.
	 */
	Stack<NavigationNode> previousNode = new Stack<NavigationNode>();
	
	public static GlobalData getInstance(){
		if(instance == null){
		  instance = new GlobalData();
		}
		return instance;
	}
	
	private GlobalData(){}

	public NavigationNode getNavigationTree() {
		return navigationTree;
	}

	public void setNavigationTree(NavigationNode navigationTree) {
		this.navigationTree = navigationTree;
	}

	/**
	 * Pops rather than peeks, so each call uses up one step of history. Two calls go back two
	 * steps, and null means there is nothing left.
	 */
	public NavigationNode getPreviousNode() {
		
		if(!previousNode.isEmpty()){
			return previousNode.pop();
		}else{
			return null;
		}
	}

	public NavigationNode getCurrentNode() {
		return currentNode;
	}

	/**
	 * The new node and its name must be non-null. A node named ROOT in any case wipes the history.
	 * Otherwise, a forward move (isBack false) pushes the node being left. Example: current A and
	 * empty stack, then setCurrentNode(B,false) pushes A. Back moves push nothing, because the
	 * caller has already popped the target through getPreviousNode.
	 */
	public void setCurrentNode(NavigationNode currentNode, boolean isBack) {
		
		if("ROOT".equalsIgnoreCase(currentNode.getName())){
			previousNode.clear();
		}else{
			if(!isBack){
				if(!previousNode.isEmpty()){
					NavigationNode node = previousNode.peek();
					// Compares with the stack top, not with the current node. This skips the push
					// when the top already has the new node's name.
					if( node != null && !node.getName().equalsIgnoreCase(currentNode.getName()) ){
					  previousNode.push(this.currentNode);
					}
				}else{
					previousNode.push(this.currentNode);
				}
			}
		}
		this.currentNode = currentNode;
	}

	public void setSessionId(String sessionId) {
		map.put("session_id", sessionId);
	}

	public void setUserType(String userType)
	{
		 map.put("user_type", userType);
	}  
	
	public void setUserMobileNo(String mobileNo)
	{
		 map.put("mobile_no", mobileNo);
	}
	
	public void setServerURL(String toServerUrl)
	{
		 map.put("server_url", toServerUrl);
	}
	
	public void setDomainId(String domainId){
		map.put("domain_id", domainId);
	}
 
	public String getServerURL(){
		return (String)map.get("server_url");
	}

	public String getDomainId(){
		return (String)map.get("domain_id");
	}	
	
	public String  getSessionId() {
		return (String)map.get("session_id");
	}
	
	public void setCommunity(C4tObject community){
		
		map.put("community", community);
		
	}
	
	public void setSearchText(String searchText){
		
		map.put("search_text", searchText);
	}	

	public String getSearchText(){
		return (String)map.get("search_text");
	}	
	
	
	/**
	 * Null when no community has been stored through setCommunity.
	 */
	public String getCommunityName(){
		
		C4tObject comm = (C4tObject)map.get("community");
		if(comm != null){
			return comm.getName();
		}else{
			return null;
		}
	}	
	
	public String getName( ){
		
	    if(map.get("name") != null)
	       return (String)map.get("name");
	    else
	    	return "";
	}
	
	public String getUserType( ){
		 if(map.get("user_type") != null )
		   return (String)map.get("user_type");
		 else
		   return "";
		 
	} 
	
	public String getUserMobileNo( ){
		
		if(map.get("mobile_no") != null)
	        return (String)map.get("mobile_no");
		else
		   return "";
	} 
	
	public String getUser_id( ){
		
		if(map.get("user_id") != null)
	        return (String)map.get("user_id");
		else
		   return "";
	} 	

	public String getFirst_login( ){
		
		if(map.get("first_login") != null)
	        return (String)map.get("first_login");
		else
		   return "";
	}

    public void setUser_id(String user_id){
		
		map.put("user_id", user_id);
	}
	
	public void setResolution(String resolution){
		map.put("resolution", resolution);
	}
	public void setFirst_login(String first_login){
		
		map.put("first_login", first_login);
	}
	
	public void setSocialLogin(String social_login){
		map.put("social_login", social_login);
	}
	
	public Uri getProfilePic( ){
		if(map.get("pic") != null)
	        return (Uri)map.get("pic");
		else
		   return null;
	}	

	public void setProfilePic( Uri pic){
		map.put("pic", pic);
	}	

	public void setName( String name){
	    map.put("name", name);
	}
		
	/**
	 * Falls back to "SEARCH" when no community is stored; otherwise it returns that community's
	 * id.
	 */
	public String getMenuOption(){
		C4tObject c = (C4tObject)map.get("community");
		if(c ==  null)
			return "SEARCH";
		else
		   return c.getId();
	}
	
	public Object getVariable( String name ){
		return map.get(name);
	}
	
	public void setVariable( String name, Object value){
		map.put(name,value);
	} 
	

	/**
	 * Only the map is cleared, so the navigation tree, current node and back stack survive, for
	 * example after logout.
	 */
	public void deleteVariables(){
		map.clear();
	}
	
	
	
}
