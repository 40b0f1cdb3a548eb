/*
 * Runs the add-friends page, which offers three friend sources: phone contacts, Facebook and Zalo.
 * It watches each source's shared CheckStatus from the platform permission module and reacts when
 * its permissionState or hasUpload field changes. onInit binds to these states and starts a
 * permission check for each source. For contacts and Facebook it also asks the server whether an
 * upload is needed, and the permission handlers start the upload when one is. clickFriendType
 * opens the detail page for a source that is authorized and uploaded, or else starts that source's
 * permission, bind or authorization flow; click flags let the later hasUpload event finish the
 * job. onDetach undoes the bindings, the friend listener and the pending page-show report.
 */
package com.yy.im.addfriend;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvo.CheckStatus;
import com.yy.appbase.kvo.moduledata.PlatformPermissionModuleData;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.PlatformPermissionModule;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.ICheckNeedUpload;
import com.yy.appbase.service.model.NetCheckUpload;
import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.hiyo.im.IAddFriendService;
import com.yy.hiyo.im.ImBaseMsgDef;
import com.yy.hiyo.im.base.FriendRedPointBean;
import com.yy.hiyo.im.base.INewFriendListener;
import com.yy.hiyo.login.base.IBindThirdPartyAccountCallBack;
import com.yy.hiyo.login.base.IFacebookLoginCallback;
import com.yy.hiyo.login.base.IThirdPartyAuthorizationCallBack;
import com.yy.hiyo.mvp.base.BasePresenter;
import com.yy.hiyo.mvp.base.IMvpContext;
import com.yy.im.R;
import com.yy.im.addfriend.hiido.AddFriendReporter;
import com.yy.socialplatformbase.data.LoginSuccessResult;

import javax.annotation.Nonnull;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

/**
 * Also receives new-friend notifications from IAddFriendService, registered in onInit and removed
 * in onDetach.
 */
class NewAddFriendsPresenter extends BasePresenter<IMvpContext> implements NewAddFriendsContract.INewAddFriendsPresenter, INewFriendListener {

    private static final String TAG = "NewAddFriendsPresenter";

    /**
     * Activity from the MVP context, used for the contact permission request, toasts and the
     * switch-account dialog.
     */
    private Activity mContext;
    /**
     * Set through setView and possibly still null when notifications arrive, which is why
     * onNewFriend checks it.
     */
    private NewAddFriendsContract.INewAddFriendsView mView;

    /**
     * Supplied through setDialogLinkManager; the loading helpers do nothing while it is null.
     */
    private DialogLinkManager mDialogLinkManager;
    /**
     * Each state is taken from the shared PlatformPermissionModuleData on its first check. It
     * stays null if that module data has another type or, for Facebook and Zalo, when the uid is
     * not positive.
     */
    private CheckStatus mFacebookState = null;
    private CheckStatus mContactState = null;
    private CheckStatus mZaloState = null;

    /**
     * Set only after a user action starts a flow, so the matching event knows to close the loading
     * dialog or open the detail page; each flag is cleared once acted on.
     */
    private boolean mContactClicked = false;
    private boolean mFacebookClicked = false;
    private boolean mZaloClicked = false;
    /**
     * Page-show source for the reporter; 0 means unset and makes the delayed report skip.
     */
    private int mSource = 0;

    /**
     * Kept so showLoading reuses one dialog; the dismiss listener sets it back to null, which
     * finishLoading uses to tell whether a dialog exists.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public void onInit(@Nonnull IMvpContext mvpContext) {
        super.onInit(mvpContext);
        mContext = mvpContext.getContext();

        // Registered before the checks run, so red points that arrive later reach onNewFriend.
        IAddFriendService addFriendService = ServiceManagerProxy.getInstance().getService(IAddFriendService.class);
        addFriendService.addNewFriendNotifyListener(this);
        // Facebook and Zalo checks return early for a non-positive uid, leaving their states null
        // for the whole life of this presenter.
        checkContact();
        checkFacebook();
        checkZalo();
        reportShow();
    }

    @Override
    public void setView(@NotNull NewAddFriendsContract.INewAddFriendsView view) {
        mView = view;
    }

    //region Contact
    private void checkContact() {
        // The permission binding is added only when the state is first fetched, while the upload
        // binding below is refreshed on every call.
        if (mContactState == null) {
            KvoSource moduleData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            // Leaves mContactState null when the module data is missing or of another type, so the
            // contact checks and handlers below skip their work.
            if (!(moduleData instanceof PlatformPermissionModuleData)) {
                return;
            }
            PlatformPermissionModuleData platformModuleData = (PlatformPermissionModuleData) moduleData;
            mContactState = platformModuleData.contactState;

            // Removing first means a repeat call does not stack a second binding of the same
            // handler on the same state object.
            Kvo.removeKvoBinding(mContactState, this, "onContactPermissionChange");
            Kvo.addKvoBinding(mContactState, this, "onContactPermissionChange");
        }

        Kvo.removeKvoBinding(mContactState, this, "onUploadContactEvent");
        Kvo.addKvoBinding(mContactState, this, "onUploadContactEvent");

        // Permission check first, then the server upload check; both read the same shared state.
        checkContactPermission();
        checkUploadContacts();
    }

    private void checkContactPermission() {
        if (mContactState != null) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "check contact permission");
            }
            // Passes the current permissionState along with the activity context; a change the
            // module makes to permissionState on the shared state reaches
            // onContactPermissionChange through the binding.
            KvoModuleManager.getModule(PlatformPermissionModule.class)
                    .contactPermission(mContext, mContactState.permissionState);
        }
    }

    private void checkUploadContacts() {
        // Asks the server only while the shared state says no upload has happened yet.
        if (mContactState != null && !mContactState.hasUpload) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "checkUploadContacts");
            }
            KvoModuleManager.getModule(PlatformPermissionModule.class)
                    .checkUploadContacts(new ICheckNeedUpload() {

                        @Override
                        public void onSuccess(NetCheckUpload responseBean) {
                            // On success the upload decision is left to startUploadContacts, which
                            // reads the permission and checkNeedUpload fields; errors are only
                            // logged.
                            NewAddFriendsPresenter.this.startUploadContacts();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (MLog.isLogLevelBlowInfo()) {
                                MLog.info(TAG, "checkUploadContact err " + code + " msg" + msg);
                            }
                        }
                    });
        }
    }

    @KvoMethodAnnotation(name = "hasUpload", sourceClass = CheckStatus.class, thread = 1)
    public void onUploadContactEvent(KvoEventIntent event) {
        // With no contact state there is nothing to open, but a pending click still closes its
        // loading dialog so the page is not left blocked.
        if (mContactState == null) {
            if (mContactClicked) {
                finishLoading();
                mContactClicked = false;
            }
            return;
        }
        boolean hasUpload = mContactState.hasUpload;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onUploadContactEvent hasUpload:" + hasUpload + " hasFastCheck:" + mContactState.hasFastCheck);
        }
        // Marks the state as fast-checked once an upload is seen; nothing in this presenter clears
        // it.
        if (hasUpload && !mContactState.hasFastCheck) {
            mContactState.hasFastCheck = true;
        }

        // Only a click that started the contact flow reacts here. Example: click, grant, upload
        // finishes, hasUpload turns true, and this closes the dialog and opens detail type 1. An
        // event with no click only updates hasFastCheck.
        if (mContactClicked) {
            finishLoading();
            mContactClicked = false;
            if (mContactState != null && mContactState.permissionState == CheckStatus.AUTH && mContactState.hasUpload) {
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 1);
            }
        }
    }

    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onContactPermissionChange(KvoEventIntent event) {
        // UNCHECK is handled like a missing state: there is nothing to act on yet, but a pending
        // click's loading dialog is closed.
        if (mContactState == null || mContactState.permissionState == CheckStatus.UNCHECK) {
            if (mContactClicked) {
                finishLoading();
                mContactClicked = false;
            }
            return;
        }
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onContactPermissionChange:" + mContactState.permissionState);
        }
        // When authorized but the last server answer said no upload is needed, the server is asked
        // again. Otherwise startUploadContacts decides, and it does nothing unless the permission
        // is AUTH.
        if (mContactState.permissionState == CheckStatus.AUTH && mContactState.checkNeedUpload != null && !mContactState.checkNeedUpload.need) {
            checkUploadContacts();
        } else {
            startUploadContacts();
        }
    }

    /**
     * Same decision as the contact handler but with no click or loading handling; the Facebook
     * click flag is handled in onUploadFBEvent instead.
     */
    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onFacebookPermissionChange(KvoEventIntent event) {
        if (mFacebookState == null || mFacebookState.permissionState == CheckStatus.UNCHECK) {
            return;
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onFacebookPermissionChange ,p:" + mFacebookState.permissionState);
        }

        if (mFacebookState.permissionState == CheckStatus.AUTH &&
                mFacebookState.checkNeedUpload != null && !mFacebookState.checkNeedUpload.need) {
            checkUploadFacebook();
        } else {
            startUploadFacebookFriendList();
        }
    }

    @KvoMethodAnnotation(name = "permissionState", sourceClass = CheckStatus.class, thread = 1)
    public void onZaloPermissionChange(KvoEventIntent event) {
        if (mZaloState == null || mZaloState.permissionState == CheckStatus.UNCHECK) {
            return;
        }

        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onZaloPermissionChange:" + mZaloState.permissionState);
        }

        // Zalo has no server upload step here: authorization alone writes hasUpload true onto the
        // shared state, which clickFriendType then treats as ready.
        if (mZaloState.permissionState == CheckStatus.AUTH) {
            mZaloState.setValue("hasUpload", true);
        }
    }

    @KvoMethodAnnotation(name = "hasUpload", sourceClass = CheckStatus.class)
    public void onUploadFBEvent(KvoEventIntent event) {
        if (mFacebookState == null) {
            return;
        }
        boolean hasUpload = mFacebookState.hasUpload;
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onUploadFBEvent hasUpload:" + hasUpload + " hasFastCheck:" + mFacebookState.hasFastCheck);
        }
        // Any upload seen here sets hasFastCheck, with no further condition.
        if (hasUpload) {
            mFacebookState.hasFastCheck = true;
        }
        // After a bind or authorization from the Facebook entry, its friends open once uploaded.
        if (mFacebookClicked && hasUpload) {
            mFacebookClicked = false;
            MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 2);
        }
    }

    /**
     * Expects mContactState to be non-null, which both callers check first.
     */
    private void startUploadContacts() {
        if (mContactState.permissionState == CheckStatus.AUTH) {
            // Uploads only when the server said one is needed and none has happened. Example:
            // need=true and hasUpload=false starts uploadContacts, while need=false or a null
            // checkNeedUpload only ends a pending click's loading.
            if (mContactState.checkNeedUpload != null && mContactState.checkNeedUpload.need && !mContactState.hasUpload) {
                KvoModuleManager.getModule(PlatformPermissionModule.class).uploadContacts();
            } else {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "on contact permission auth ,but " + mContactState);
                }
                if (mContactClicked) {
                    finishLoading();
                    mContactClicked = false;
                }
            }
        }
    }
    //endregion

    // region Facebook
    private void checkFacebook() {
        // A non-positive uid skips Facebook entirely; with mFacebookState null, the Facebook click
        // does nothing and the page-show report is skipped.
        if (AccountUtil.getUid() <= 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "unsupport login type,do not check fb bind status. ");
            }
            return;
        }

        if (mFacebookState == null) {
            KvoSource moduleData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            if (!(moduleData instanceof PlatformPermissionModuleData)) {
                return;
            }
            PlatformPermissionModuleData platformModuleData = (PlatformPermissionModuleData) moduleData;
            mFacebookState = platformModuleData.facebookState;

            Kvo.removeKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
            Kvo.addKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
        }

        Kvo.removeKvoBinding(mFacebookState, this, "onUploadFBEvent");
        Kvo.addKvoBinding(mFacebookState, this, "onUploadFBEvent");
        checkFacebookPermission();
        checkUploadFacebook();
    }

    private void checkFacebookPermission() {
        // An EXPIRE state is not passed to the module; it waits for the user to re-authorize
        // through facebookAction.
        if (mFacebookState != null && mFacebookState.permissionState != CheckStatus.EXPIRE) {
            KvoModuleManager.getModule(PlatformPermissionModule.class).facebookPermission(mFacebookState.permissionState);
        } else if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "checkUploadFacebook do not need: " + mFacebookState);
        }
    }

    private void checkUploadFacebook() {
        if (mFacebookState != null && !mFacebookState.hasUpload) {
            KvoModuleManager.getModule(PlatformPermissionModule.class)
                    .checkUploadFb(new INetRespCallback<NetCheckUpload>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (MLog.isLogLevelBlowInfo()) {
                                MLog.info(TAG, "checkUploadFacebook %s, id=%s", e, id);
                            }
                        }

                        @Override
                        public void onResponse(String response, BaseResponseBean<NetCheckUpload> res, int id) {
                            // Only a successful response moves on to the upload decision; a failed
                            // response is ignored and an error is only logged.
                            if (res != null && res.isSuccess()) {
                                startUploadFacebookFriendList();
                            }
                        }
                    });
        }
    }

    private void startUploadFacebookFriendList() {
        // Like startUploadContacts, this needs a non-null mFacebookState, and it uploads only on
        // AUTH with need=true and no upload yet.
        if (mFacebookState.permissionState == CheckStatus.AUTH) {

            if (mFacebookState.checkNeedUpload != null && mFacebookState.checkNeedUpload.need && !mFacebookState.hasUpload) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "start to request upload facebook");
                }
                KvoModuleManager.getModule(PlatformPermissionModule.class)
                        .uploadFacebookFriendList();
            } else if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "onFacebookPermissionChange ,permission is auth,but checkupload = " + mFacebookState.checkNeedUpload);
            }
        }
    }
    //endregion

    //region Zalo

    private void checkZalo() {
        // Same uid gate as Facebook. Zalo gets only a permission check here, with no server upload
        // check.
        if (AccountUtil.getUid() <= 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "unsupport login type,do not check fb bind status. ");
            }
            return;
        }

        if (mZaloState == null) {
            KvoSource moduleData = KvoModuleManager.getModuleData(PlatformPermissionModule.class);
            if (!(moduleData instanceof PlatformPermissionModuleData)) {
                return;
            }
            PlatformPermissionModuleData platformModuleData = (PlatformPermissionModuleData) moduleData;
            mZaloState = platformModuleData.zaloState;

            Kvo.removeKvoBinding(mZaloState, this, "onZaloPermissionChange");
            Kvo.addKvoBinding(mZaloState, this, "onZaloPermissionChange");
        }

        checkZaloPermission();
    }

    private void checkZaloPermission() {
        // As with Facebook, an EXPIRE state is not passed to the module.
        if (mZaloState != null && mZaloState.permissionState != CheckStatus.EXPIRE) {
            KvoModuleManager.getModule(PlatformPermissionModule.class)
                    .zaloPermission(mZaloState.permissionState);
        } else if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "checkUploadZalo do not need: " + mZaloState);
        }
    }
//endregion

    @Override
    public void onDetach() {
        // Unbinding comes before the hasUpload reset, so this detached presenter does not get its
        // own reset event. Setting hasUpload back to false on the shared state makes the next page
        // open run the upload check again. The permission bindings added in the check methods go
        // too, as the next page open makes a new presenter.
        Kvo.removeKvoBinding(mContactState, this, "onUploadContactEvent");
        Kvo.removeKvoBinding(mFacebookState, this, "onUploadFBEvent");
        Kvo.removeKvoBinding(mContactState, this, "onContactPermissionChange");
        Kvo.removeKvoBinding(mFacebookState, this, "onFacebookPermissionChange");
        Kvo.removeKvoBinding(mZaloState, this, "onZaloPermissionChange");
        if (mContactState != null) {
            mContactState.setValue("hasUpload", false);
        }
        if (mFacebookState != null) {
            mFacebookState.setValue("hasUpload", false);
        }

        // Pairs with the registration in onInit.
        IAddFriendService addFriendService = ServiceManagerProxy.getInstance().getService(IAddFriendService.class);
        addFriendService.removeNewFriendNotifyListener(this);
        // Drops the page-show report if it is still waiting, so it cannot run after detach.
        YYTaskExecutor.removeTask(mReportRunnable);
    }

    private void contactAction() {
        // On grant, AUTH is written onto the shared state, which reaches onContactPermissionChange
        // through its binding. The click is then flagged and loading shown, so the later hasUpload
        // event can close it and open the list.
        PermissionHelper.requestContactPermission(mContext, new IPermissionListener() {
            @Override
            public void onPermissionGranted(@NonNull String[] permission) {
                if (MLog.isLogLevelBlowInfo()) {
                    MLog.info(TAG, "contactAction granted");
                }
                if (mContactState != null) {
                    mContactState.setValue("permissionState", CheckStatus.AUTH);
                }
                mContactClicked = true;
                showLoading();
            }

            @Override
            public void onPermissionDenied(@NonNull String[] permission) {
                // A denial records UNAUTH; no loading dialog was shown on this path, so there is
                // nothing to close.
                if (mContactState != null) {
                    mContactState.setValue("permissionState", CheckStatus.UNAUTH);
                }
            }
        });
    }

    private void facebookAction() {
        if (mFacebookState == null) {
            return;
        }
        // Guests are sent to a login with the given type and source values instead of a bind.
        if (AccountUtil.isLoginByGuest()) {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_GUEST_LOGIN_WITH_TYPE;
            Bundle bundle = new Bundle();
            bundle.putInt("key_login_type", 1);
            bundle.putInt("key_login_source", 5);
            msg.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(msg);
        } else {
            // Only UNAUTH binds and only EXPIRE re-authorizes; any other state, such as AUTH still
            // waiting for an upload, does nothing on click.
            if (mFacebookState.permissionState == CheckStatus.UNAUTH) {
                KvoModuleManager.getModule(PlatformPermissionModule.class).bindFacebook(mBindThirdPartyAccountCallBack);
            } else if (mFacebookState.permissionState == CheckStatus.EXPIRE) {
                KvoModuleManager.getModule(PlatformPermissionModule.class).authFacebook(mThirdPartyAuthorizationCallBack);
            }
        }
    }

    private void zaloAction() {
        // A logged-in account whose login type is 7 returns here with no action.
        if (AccountUtil.getUid() > 0) {
            if (AccountUtil.getsLoginType() == 7) {
                return;
            }
        }
        if (AccountUtil.isLoginByGuest()) {
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_GUEST_LOGIN_WITH_TYPE;
            Bundle bundle = new Bundle();
            bundle.putInt("key_login_type", 7);
            bundle.putInt("key_login_source", 6);
            msg.setData(bundle);
            MsgDispatcher.getInstance().sendMessage(msg);
        } else {
            KvoModuleManager.getModule(PlatformPermissionModule.class)
                    .bindZalo(new IBindThirdPartyAccountCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(int errorCode, Exception e) {

                        }
                    });
        }
    }

    /**
     * Each branch posts to the main thread before it touches the click flag, toasts or dialogs.
     */
    private IBindThirdPartyAccountCallBack mBindThirdPartyAccountCallBack = new IBindThirdPartyAccountCallBack() {
        @Override
        public void onSuccess() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "BindThirdParty success");
                    }
                    // Arms onUploadFBEvent to open the Facebook list once hasUpload turns true on
                    // the shared state.
                    mFacebookClicked = true;
                }
            });
        }

        @Override
        public void onCancel() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, R.string.fb_bind_cancel, Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onError(final int errorCode, Exception e) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Four specific codes get their own handling: three show their own message and
                    // 20422 opens the switch-account dialog. Any other code shows the generic
                    // connect-failure toast.
                    if (errorCode == 20410) {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_err_no_phone_login), Toast.LENGTH_LONG);
                    } else if (errorCode == 20413) {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_err_account_has_bind_other_phone), Toast.LENGTH_LONG);
                    } else if (errorCode == 20412) {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_err_phone_has_bind_other_account), Toast.LENGTH_LONG);
                    } else if (errorCode == 20422) {
                        showSwitchAccountDialog();
                    } else {
                        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_connect_fail), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };

    /**
     * Used for an EXPIRE state; unlike the bind callback, it shows a success toast and uses one
     * failure message for every error code.
     */
    private IThirdPartyAuthorizationCallBack mThirdPartyAuthorizationCallBack = new IThirdPartyAuthorizationCallBack() {
        @Override
        public void onSuccess(final LoginSuccessResult loginSuccessResult) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, R.string.bind_fb_success, Toast.LENGTH_LONG);
                    if (MLog.isLogLevelBlowInfo()) {
                        MLog.info(TAG, "ThirdPartyAuthorization success");
                    }
                    mFacebookClicked = true;
                }
            });
        }

        @Override
        public void onCancel() {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, R.string.fb_bind_cancel, Toast.LENGTH_LONG);
                }
            });
        }

        @Override
        public void onError(int errorCode, Exception e) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.fb_bind_fail), Toast.LENGTH_LONG);
                }
            });
        }
    };

    private void showSwitchAccountDialog() {
        // Builds its own DialogLinkManager from the activity rather than using the one given
        // through setDialogLinkManager, so it shows even when that one is null.
        DialogLinkManager dialogLinkManager = new DialogLinkManager(mContext);
        OkCancelDialog tipsDialog = new OkCancelDialog(ResourceUtils.getString(R.string.facebook_switch_account),
                ResourceUtils.getString(com.yy.appbase.R.string.contact_dialog_ok),
                ResourceUtils.getString(com.yy.appbase.R.string.contact_dialog_cancel),
                true, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                // OK asks for a switch bind; only its success does anything, sending the user to
                // the home page on the main thread.
                MsgDispatcher.getInstance().sendMessage(BaseMsgDef.MSG_FACEBOOK_SWITCH_BIND, -1, -1, new IFacebookLoginCallback() {
                    @Override
                    public void onSuccess() {
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = BaseMsgDef.GOTO_HOMEPAGE;
                                MsgDispatcher.getInstance().sendMessage(msg);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String errorCode, String des) {

                    }
                });
            }
        });
        dialogLinkManager.showDialog(tipsDialog);
    }


    @Override
    public void clickFriendType(int type) {
        // Types 1, 2 and 3 are contacts, Facebook and Zalo, and the same number goes to the detail
        // page; any other value does nothing and reports nothing.
        if (type == 1) {
            // && binds tighter than ||, so this reads AUTH and either (server said no upload
            // needed) or (already uploaded). Example: AUTH with checkNeedUpload null and hasUpload
            // true opens the list, while AUTH with need=true and hasUpload=false runs
            // contactAction again.
            if (mContactState != null && mContactState.permissionState == CheckStatus.AUTH &&
                    (mContactState.checkNeedUpload != null && !mContactState.checkNeedUpload.need || mContactState.hasUpload)) {
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 1);
            } else {
                contactAction();
            }
            // The click is reported whichever branch ran.
            AddFriendReporter.INSTANCE.reportMobileContactsClick();
        } else if (type == 2) {
            if (mFacebookState != null && mFacebookState.permissionState == CheckStatus.AUTH &&
                    (mFacebookState.checkNeedUpload != null && !mFacebookState.checkNeedUpload.need || mFacebookState.hasUpload)) {
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 2);
            } else {
                facebookAction();
            }
            AddFriendReporter.INSTANCE.reportFacebookClick();
        } else if (type == 3) {
            // Same test as contacts and Facebook; since onZaloPermissionChange writes hasUpload
            // true on AUTH, an authorized Zalo state opens the list once that write is seen.
            if (mZaloState != null && mZaloState.permissionState == CheckStatus.AUTH &&
                    (mZaloState.checkNeedUpload != null && !mZaloState.checkNeedUpload.need || mZaloState.hasUpload)) {
                MsgDispatcher.getInstance().sendMessage(ImBaseMsgDef.OPEN_NEW_ADD_FRIENDS_DETAIL, 3);
            } else {
                zaloAction();
            }
            AddFriendReporter.INSTANCE.reportZaloClick();
        }
    }

    @Override
    public void onNewFriend(@NotNull FriendRedPointBean friendRedPointBean) {
        // Red-point data that arrives before setView is dropped, not queued.
        if (mView != null) {
            mView.setFriendRedPoint(friendRedPointBean);
        }
    }

    @Override
    public void getConcatRedPoint() {
        IAddFriendService addFriendService = ServiceManagerProxy.getInstance().getService(IAddFriendService.class);
        // Only starts the request on the service; nothing is returned to the caller here.
        addFriendService.getConcatRedPoint();
    }

    @Override
    public void setDialogLinkManager(@NotNull DialogLinkManager dialogLinkManager) {
        mDialogLinkManager = dialogLinkManager;
    }

    private void showLoading() {
        // Without a DialogLinkManager no dialog is created and mLoadingDialog stays null, so
        // finishLoading also does nothing.
        if (mDialogLinkManager == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog("", true, false, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mLoadingDialog = null;
                }
            });
        }
        mDialogLinkManager.showDialog(mLoadingDialog);
    }

    private void finishLoading() {
        // mLoadingDialog is non-null only from showLoading until the dialog is dismissed, so this
        // skips when no loading dialog exists.
        if (mDialogLinkManager == null || mLoadingDialog == null) {
            return;
        }

        mDialogLinkManager.dismissDialog();
    }

    private Runnable mReportRunnable = () -> {
        // Needs all three states. An account with a non-positive uid, whose Facebook and Zalo
        // states stay null, therefore never reports the page show.
        if (mContactState == null || mFacebookState == null || mZaloState == null) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "report fail state is null, Contact=" + mContactState + ",Facebook=" + mFacebookState + ",Zalo=" + mZaloState);
            }
            return;
        }
        // mSource is read when the task runs, not when it was posted, so a setSource call made
        // within the 500 ms delay still counts.
        if (mSource == 0) {
            if (MLog.isLogLevelBlowInfo()) {
                MLog.info(TAG, "report fail cause source unknown");
            }
            return;
        }
        // Reports whether each source is AUTH at the moment the task runs, after the permission
        // checks from onInit have had time to update the shared states.
        AddFriendReporter.INSTANCE.reportAddNewFriendsPageShow(mContactState.permissionState == CheckStatus.AUTH,
                mFacebookState.permissionState == CheckStatus.AUTH, mZaloState.permissionState == CheckStatus.AUTH, mSource);
    };

    private void reportShow() {
        // 获取授权过程可能有网络请求，这里延迟上报
        YYTaskExecutor.postToMainThread(mReportRunnable, 500);
    }

    @Override
    public void setSource(int source) {
        // Read only by the delayed report; a value set after that task has run or been removed has
        // no effect.
        this.mSource = source;
    }
}
