/*
 * Handles profile edits. save checks the signature, reports no change, or sends the update from a
 * background thread through GetSupportInfo.updateInfo and passes the result string to the handler.
 * setNewInfo writes the values into Constant.userProfile's information, and uploadIcon uploads an
 * image and signals success or failure. Results reach the caller only as Handler messages, using
 * the what codes it supplies, except the fixed code 1 for an overlong signature.
 */
package netease.ssapp.frame.personalcenter.setting.dataHelper;

import android.content.Context;
import android.os.Handler;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;

public class PersonInfoDataHelper {
public void save (final String et_sigText ,final String loaction,final Handler handler, final boolean sigFlag,final boolean loacFlag,final String tempGender,final boolean genderFlag,final String cityNumber,int notingChangWhat,final int resultWhat){

	// More than 50 characters sends what 1 and no request; exactly 50 is accepted.
	if(et_sigText.length() >50){
	handler.sendEmptyMessage(1);
	}else {
		// All three change flags false means there is nothing to submit, so only notingChangWhat
		// is sent.
		if(!sigFlag&&!loacFlag&&!genderFlag){
			handler.sendEmptyMessage(notingChangWhat);
		}else {
			//提交用户信息
			new Thread(new Runnable() {				
				@Override
				public void run() {
					// When the location still reads "暂未选定地区", the city is sent as "0" and
					// cityNumber is ignored.
					if(loaction.equals("暂未选定地区")){
						String result=GetSupportInfo.updateInfo(et_sigText, "0",Constant.userProfile.getInformation().getIcon()+"", tempGender,sigFlag,loacFlag,false,genderFlag);
						android.os.Message message=handler.obtainMessage();
						message.obj=result;
						message.what=resultWhat;
						handler.sendMessage(message);	
					}else{
						String result=GetSupportInfo.updateInfo(et_sigText, cityNumber,Constant.userProfile.getInformation().getIcon()+"", tempGender,sigFlag,loacFlag,false,genderFlag);
						android.os.Message message=handler.obtainMessage();
						message.obj=result;
						message.what=resultWhat;
						handler.sendMessage(message);	
					}
				
				}
			}) .start();
		}

	
	}

}

public  void setNewInfo(String cityNumber ,boolean genderFlag,String et_sigText,String tempGender){
	// A null cityNumber, or the value "NotChange", leaves the address untouched.
	if(cityNumber!=null&&!cityNumber.equals("NotChange")){
		Constant.userProfile.getInformation().setAddr(cityNumber);	
		Constant.userProfile.getInformation().saveAddr(cityNumber);
	}
	if(genderFlag){
		Constant.userProfile.getInformation().setUser_sex(tempGender);	
	}
	// The signature and the saved gender are written on every call, but the in-memory sex changes
	// only when genderFlag is true.
	Constant.userProfile.getInformation().setSig(et_sigText);	
	Constant.userProfile.getInformation().saveGender(tempGender);
	Constant.userProfile.getInformation().saveSig(et_sigText);
}
//上传头像
public void uploadIcon(Context context,final Handler handler ,String path,final int successWhat,final int failWhat){

	// The image at path is uploaded under the name "icon", and each outcome is reported only as an
	// empty message with the caller's code.
	GetSupportInfo.getInstance().uploadSingleImage(context, "icon",null, path, new GetSupportInfo.UploadRlt() {
		
		@Override
		public void onsuccess() {
		
			handler.sendEmptyMessage(successWhat);
		}
		
		@Override
		public void onfailed() {
		handler.sendEmptyMessage(failWhat);
			
		}
	});
	
}
}
