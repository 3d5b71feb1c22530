package com.zalnolia.bankps_bj;

import java.io.IOException;

final class LoginTask extends ProgressListener
{
    final App owner;

    private final String account;
    private final String pin;
    private final boolean remember;
    private final BaseView view;
    private final BaseView nextView;
    private final boolean reloadFlag;
    private final boolean forceFlag;

    LoginTask(App app, String account, String pin, boolean remember, BaseView view, BaseView nextView, boolean flag, boolean flag2)
    {
        super(0);
        owner = app;
        this.account = account;
        this.pin = pin;
        this.remember = remember;
        this.view = view;
        this.nextView = nextView;
        reloadFlag = flag;
        forceFlag = flag2;
    }

    @Override
	public final void execute()
    {
        try{
            switch(owner.loginClient.login(account, pin, remember, view, this))
            {
               case 0:
                  owner.statusView.setStatus(ImageHelper.getProgressMessage(11));
                 if(owner.loginClient.isLoggedIn())
                   owner.restoreState();
                 break;

                case 1:
                   setMessage("signup");
                  break;

                 case 2:
                    setMessage("wrongpin");
                    break;

                 case 3:
                      owner.loginState = 2;
                       break;

                       case 4:
                            break;

                      case 5:
                                owner.loginState = 1;
                                break;

                default:
                            setMessage("登录失败！未知的响应状态。");
                            break;

            }
        } catch (ServerException se){
            String s2="";
            s2 = ("无法找到TCP网关。请联系您的运营商询问有关您的手机存取TCP/IP的WAP网关的设定信息。");
            setMessage(s2);
        }catch(IOException ioexception)
        {
               String s="";
               if(ioexception.getMessage() == null)
                   s = (new StringBuilder("登录失败。发生IO异常。")).append(ioexception.toString()).toString();
                  else
              s = ioexception.getMessage();
             setMessage(s);
       }
            catch(NullPointerException nullpointerexception)
            {
                  String s1 = "";
             if(nullpointerexception.getMessage() == null)
                 s1 = (new StringBuilder("登录失败。发生NULL异常。")).append(nullpointerexception.toString()).toString();
             else
                 s1 = nullpointerexception.getMessage();
             setMessage(s1);
           }

         catch (Exception ex) {
            String s3 ="";

            if(ex.getMessage() == null)
                s3 = (new StringBuilder("登录失败。发生异常。")).append(ex.toString()).toString();
            else
                s3 = ex.getMessage();
            setMessage(s3);
         }
    }

    @Override
	public final void onPost(TaskError taskerror)
    {

        super.onPost(taskerror);
        if(remember)
            if(AppConfig.showDebug)
            {
                owner.navigateTo(nextView);
                AppConfig.showDebug = false;
            } else
            {
                owner.continueLogin(view, reloadFlag, forceFlag);
            }
        else
            owner.navigateTo(nextView);
    }

    @Override
	public final void onCancelled(TaskError taskerror)
    {
        ClientConfig.zeroText = "0";
        super.onCancelled(taskerror);
        ProgressListener.dismissDialog(nextView);
        owner.statusView.setStatus(ImageHelper.getProgressMessage(0));
        App.instance.showAlert(nextView, getMessage(), false);
    }
}
