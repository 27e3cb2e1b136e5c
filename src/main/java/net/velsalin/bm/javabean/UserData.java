/*
 * Holds a user profile and keeps one shared instance in a static field that setUser sets and clear
 * empties. getInstance returns that instance, or logs through MLog and returns null when none is
 * set. Static helpers match role id strings against the role constants and read the shared user's
 * type for VIP status.
 */
package net.velsalin.bm.javabean;

import java.io.Serializable;

import net.velsalin.bm.component.MLog;

/**
 * 客户端用户数据类型
 *
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 3434869569661145035L;
	
	/**
	 * 让律师咨询的角色id
	 */
	public static final String ROLES_LVSHIZIXUN = "600700";
	
	/**
	 * 让公证员咨询的角色id
	 */
	public static final String ROLES_NOTARIES = "600701";
	
	/**
	 * 让调查员咨询的角色id
	 */
	public static final String ROLES_SURVEY = "600702";
	/**
	 * 让催债员咨询的角色id
	 */
	public static final String ROLES_DUNNING = "600703";
	
	/**
	 * 要求回收的角色id
	 */
	public static final String ROLES_RECOVERY = "600704";

	/**
	 * Financing role id; checkRoles also accepts it, and it is the only id isTourongzi looks for.
	 */
	public static final String ROLES_TOURONGZI = "600721";
	
	/**
	 * isVIP treats a wuserType equal to this value as non-VIP.
	 */
	public static final int NONE_VIP = 0;
	
	/**
	 * 点信转向模式
	 */
	public static final int DIANXINZHUANXIANG = 0;
	
	/**
	 * 系统转向模式
	 */
	public static final int XITONGZHUANXIANG = 1;
	
	
	public String fullName;//全称
	
	public String password;
	
	public String name;
	
	public int id;
	
	public String mail;
	
	/**
	 * score starts as an empty string rather than null.
	 */
	public String score = "";//vip积分
	
	public Integer wuserType;//用户类型
	
	public String mobile;
	
	public String address;
	
	public String unit;//单位
	
	public String phone;//电话
	
	public String attachment;//附件
	
	/**
	 * Both flags are Boolean objects that start false.
	 */
	public Boolean rolesFlag = false;
	
	public Boolean rolesTourongzi = false;
	
	/**
	 * 当前类的唯一实例
	 */
	private static UserData user;
	
	/**
	 * 
	 * 获取唯一实例
	 * @return
	 */
	public static UserData getInstance() {
		if(user == null) {
			MLog.e("UserData", "Don't find User");
			return null;
		}
		return user;
	}
	
	/**
	 * 
	 * 设置实例为user
	 * @param u
	 */
	public static void setUser(UserData u) {
		user = u;
	}
	
	/**
	 * 
	 * 清空用户数据
	 */
	public static void clear() {
		if(user != null) {
			user = null;
		}
	}
	
	/**
	 * Returns true as soon as any entry equals one of the six role ids; an empty array gives
	 * false.
	 */
	public static boolean checkRoles(String[] roles) {
		for(int i = 0; i < roles.length; i++) {
			if(roles[i].equals(ROLES_LVSHIZIXUN) || roles[i].equals(ROLES_NOTARIES)
					|| roles[i].equals(ROLES_SURVEY) || roles[i].equals(ROLES_DUNNING)
					|| roles[i].equals(ROLES_RECOVERY) || roles[i].equals(ROLES_TOURONGZI)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isVIP() {
		// The shared user and its wuserType must both be set before this runs; only a type of
		// exactly 0 counts as non-VIP.
		if(user.wuserType.equals(NONE_VIP)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true if any entry equals ROLES_TOURONGZI; an empty array gives false.
	 */
	public static boolean isTourongzi(String[] str) {
		for(int i = 0; i < str.length; i++) {
			if(str[i].equals(ROLES_TOURONGZI)) {
				return true;
			}
		}
		return false;
	}
}
