package com.zalnolia.bankps_bj;

import java.io.IOException;

final class LoginTask extends NetworkTask
{
    final AppState owner;

    private final String account;
    private final String pin;
    private final boolean remember;
    private final BaseView view;
    private final BaseView nextView;
    private final boolean reloadFlag;
    private final boolean forceFlag;

    LoginTask(AppState app, String account, String pin, boolean remember, BaseView view, BaseView nextView, boolean flag, boolean flag2)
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
            switch(owner.session.login(account, pin, remember, view, this))
            {
               case 0:
                  owner.taskQueue.setMessage(ImageHelper.getProgressMessage(11));
                 if(owner.session.isLoggedIn())
                   owner.restoreState();
                 break;

                case 1:
                   setMessage("signup");
                  break;

                 case 2:
                    setMessage("wrongpin");
                    break;

                 case 3:
                      owner.pendingUpdate = 2;
                       break;

                       case 4:
                            break;

                      case 5:
                                owner.pendingUpdate = 1;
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
	public final void onPost(TaskQueue taskerror)
    {

        super.onPost(taskerror);
        if(remember)
            if(AppConfig.showDebug)
            {
                AppState.returnToView(nextView);
                AppConfig.showDebug = false;
            } else
            {
                owner.checkUpdate(view);
            }
        else
            AppState.returnToView(nextView);
    }

    @Override
	public final void onCancelled(TaskQueue taskerror)
    {
        ClientConfig.zeroText = "0";
        super.onCancelled(taskerror);
        NetworkTask.dismissDialog(nextView);
        owner.taskQueue.setMessage(ImageHelper.getProgressMessage(0));
        AppState.instance.showMessage(nextView, getMessage(), false);
    }
}
