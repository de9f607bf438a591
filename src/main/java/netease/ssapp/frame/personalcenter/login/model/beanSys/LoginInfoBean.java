/*
 * Holds a login flag, a login time and a footer-view on/off flag, and carries them across a
 * Parcel. Each value has a setter that only touches the field and a save method that writes a
 * string to PrefsUtil instead. The login status getter reads that stored string rather than the
 * field, while the other two getters return their fields.
 */
package netease.ssapp.frame.personalcenter.login.model.beanSys;

import android.os.Parcel;
import android.os.Parcelable;

import ne.sh.utils.commom.misc.PrefsUtil;

//存储登录信息的JavaBean
public class LoginInfoBean implements Parcelable {
	
	private boolean LoginStatus;//登录状态：false：未登录；true：登录
	private long LoginTime;//登录时间
	private boolean LoginFooterViewStatusOnoff;//记录底部视图的开关状态


	/**
	 * Returns true only when the string stored under "regect_v2" is exactly "true", as written by
	 * saveLoginStatus; the LoginStatus field plays no part here.
	 */
	public boolean getLoginStatus() {
		String str=PrefsUtil.getString("regect_v2");
		if(str.equals("true")){
			return true;
		}else{
			return false;
		}
	}

	public void setLoginStatus(boolean b){
		LoginStatus = b;
		return;
	}

    public void saveLoginStatus(boolean b){
		String str=b+"";
    	PrefsUtil.putString("regect_v2", str);//保存当前状态
        return;
    }

    public long getLoginTime(){
    	return LoginTime;
    }
    
    public void setLoginTime(long t){
    	LoginTime = t;
    	return;
    }
    
    public void saveLoginTime(long t){
    	// Stored as a decimal string, e.g. 1500 is saved as "1500".
    	String str=t+"";
    	PrefsUtil.putString("LoginTime", ""+str);
    	return;
    }

	public boolean getLoginFooterViewStatusOnoff(){
		return LoginFooterViewStatusOnoff;
	}

	public void setLoginFooterViewStatusOnoff(boolean b){
		LoginFooterViewStatusOnoff = b;
		return;
	}

	public void saveLoginFooterViewStatusOnoff(boolean b){
		PrefsUtil.putString("LoginFooterViewStatusOnoff", ""+b);
		return;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// Booleans travel as the strings "true" or "false". The order string, long, string must
		// match the reads in the Parcel constructor.
		dest.writeString(""+LoginStatus);
		dest.writeLong(LoginTime);
		dest.writeString(""+LoginFooterViewStatusOnoff);
    }


	public static final Creator<LoginInfoBean> CREATOR = new Creator<LoginInfoBean>() {
    	@Override
    	public LoginInfoBean[] newArray(int size) {
    		return new LoginInfoBean[size];
    	}

    	@Override
    	public LoginInfoBean createFromParcel(Parcel in) {
    		return new LoginInfoBean(in);
    	}
	};

    public LoginInfoBean(){
    }

    public LoginInfoBean(Parcel in){
		 // Any string other than exactly "true" reads back as false.
		 LoginStatus = in.readString().equals("true");
		 LoginTime = in.readLong();
		 LoginFooterViewStatusOnoff = in.readString().equals("true");
    }

}
