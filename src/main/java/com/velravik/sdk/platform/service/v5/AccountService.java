/*
 * Turns each account operation into a PlatformRequest, posts it through an AccountApi proxy from
 * ApiFactory, and maps the reply through PlatformApiError.checker(). Login, logout and
 * modifyPassword also update UserCache in a doOnNext step placed after that map. The cache
 * therefore changes only for replies that come out of the checker, and only once the returned
 * Observable emits. Every password put into a body is first run through MD5Util.MD5Hash, while the
 * copy handed to saveAccount is the one the caller passed. All other calls leave local state
 * alone.
 */
package com.velravik.sdk.platform.service.v5;

import com.velravik.sdk.http.ApiFactory;
import com.velravik.sdk.http.annotation.ApiVersion;
import com.velravik.sdk.http.annotation.Host;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.request.PlatformRequest;
import com.velravik.sdk.platform.result.v5.client.GetLoginPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.client.GetRegPhoneCodesResult;
import com.velravik.sdk.platform.result.v5.userinfo.AcceptUserAgreementResult;
import com.velravik.sdk.platform.result.v5.userinfo.ModifyPasswordResult;
import com.velravik.sdk.platform.result.v5.userinfo.SetAccountAliasResult;
import com.velravik.sdk.platform.result.v5.userinfo.SetAccountPortraitResult;
import com.velravik.sdk.platform.result.v5.userinfo.UserAgreementCheckResult;
import com.velravik.sdk.platform.result.v5.userinfo.UserInfoResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLogoutResult;
import com.velravik.sdk.platform.result.v5.userreg.GetUserAgreementResult;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.UserForgetPwdResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.platform.result.v5.userreg.VerifyUserNameResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.utils.MD5Util;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.functions.Action1;

/**
 * The account on the platform (API v5): register, log in, reset the password, profile and user
 * agreement. Passwords travel as their MD5. The calls made before login carry the "0.notoken" token.
 */
public class AccountService {
    /**
     * Single shared instance, created at class load and returned by getService.
     */
    private static final AccountService INSTANCE = new AccountService();
    /**
     * Path for the calls made before any token exists; it carries a fixed token value in its
     * query.
     */
    private static final String USER_NO_TOKEN = "/v5/user?client_id=%1s&token=0.notoken";
    /**
     * Path used by logout, profile, password and agreement check and accept. The token parameter
     * is left empty in the string itself.
     */
    private static final String USER = "/v5/user?client_id=%1s&token=";

    /**
     * Holds one method per endpoint. Most share a path and differ only in the cmd field of the
     * body; verifyUserName also serves checkVerifyCode.
     */
    @ApiVersion(ApiVersion.Version.CMS_V5)
    @Host("video-cms.example")
    interface AccountApi {
        @POST(USER_NO_TOKEN)
        Observable<UserLoginResult> login(@Body PlatformRequest request);

        @POST(USER)
        Observable<UserLogoutResult> logout(@Body PlatformRequest request);

        @POST(USER_NO_TOKEN)
        Observable<VerifyUserNameResult> verifyUserName(@Body PlatformRequest request);

        @POST(USER_NO_TOKEN)
        Observable<UserRegResult> sendVerifyCode(@Body PlatformRequest request);

        @POST(USER_NO_TOKEN)
        Observable<UserForgetPwdResult> sendForgotPwdCode(@Body PlatformRequest request);

        @POST(USER_NO_TOKEN)
        Observable<UserRegCheckResult> createAccount(@Body PlatformRequest request);

        @POST(USER_NO_TOKEN)
        Observable<UserForgetPwdCheckResult> resetPassword(@Body PlatformRequest request);

        /**
         * Phone-code lists go to the client path rather than the user path, again without a token.
         */
        @POST("/v5/client?client_id=%1s&token=0.notoken")
        Observable<GetLoginPhoneCodesResult> loginPhoneCodes(@Body PlatformRequest request);

        @POST("/v5/client?client_id=%1s&token=0.notoken")
        Observable<GetRegPhoneCodesResult> regPhoneCodes(@Body PlatformRequest request);

        @POST(USER)
        Observable<UserInfoResult> userInfo(@Body PlatformRequest request);

        @POST(USER)
        Observable<ModifyPasswordResult> modifyPassword(@Body PlatformRequest request);

        @POST(USER)
        Observable<SetAccountAliasResult> setAlias(@Body PlatformRequest request);

        @POST(USER)
        Observable<SetAccountPortraitResult> setPortrait(@Body PlatformRequest request);

        @POST(USER_NO_TOKEN)
        Observable<GetUserAgreementResult> getAgreement(@Body PlatformRequest request);

        @POST(USER)
        Observable<UserAgreementCheckResult> checkAgreement(@Body PlatformRequest request);

        @POST(USER)
        Observable<AcceptUserAgreementResult> acceptAgreement(@Body PlatformRequest request);
    }

    public static AccountService getService() {
        return INSTANCE;
    }

    /** Makes this account the logged-in user (memory and preferences). */
    public static void saveAccount(String token, String account, String password, String userId, boolean login, int isPerfect) {
        // A new User replaces the whole cached record, so every field must be supplied, including
        // the ones that did not change.
        UserCache.getCache().saveUser(new User(token, account, password, userId, login, isPerfect));
    }

    private AccountApi api() {
        return ApiFactory.create(AccountApi.class);
    }

    /**
     * The body carries the MD5 of password. The reply's token, userId and is_perfect are then
     * saved together with the caller's account and the unhashed password.
     */
    public Observable<UserLoginResult> login(int seqId, final String account, final String password) {
        return api().login(new PlatformRequest("user_login", seqId)
                .with("account", account).with("password", MD5Util.MD5Hash(password)))
                .map(PlatformApiError.<UserLoginResult>checker())
                .doOnNext(new Action1<UserLoginResult>() {
                    @Override
                    public void call(UserLoginResult result) {
                        // The login flag is always true here. The reply's account field is not
                        // read; the account argument is stored instead.
                        saveAccount(result.getToken(), account, password, result.getUserId(), true, result.getIs_perfect());
                    }
                });
    }

    /**
     * Posts on the empty-token path and clears UserCache only after a reply passes the checker. A
     * failed call never reaches doOnNext, so the cached user stays in place.
     */
    public Observable<UserLogoutResult> logout(int seqId) {
        return api().logout(new PlatformRequest("user_logout", seqId))
                .map(PlatformApiError.<UserLogoutResult>checker())
                .doOnNext(new Action1<UserLogoutResult>() {
                    @Override
                    public void call(UserLogoutResult result) {
                        UserCache.getCache().release();
                    }
                });
    }

    /** Whether an account of this name exists (exist in the reply). */
    public Observable<VerifyUserNameResult> verifyUserName(int seqId, String account) {
        return api().verifyUserName(new PlatformRequest("verify_user_name", seqId).with("account", account))
                .map(PlatformApiError.<VerifyUserNameResult>checker());
    }

    /**
     * Sends whatever codeType and regionCode strings the caller gives; the reply carries only code
     * and msg.
     */
    public Observable<UserRegResult> sendVerifyCode(int seqId, String account, String phoneCode, String regionCode, String codeType) {
        return api().sendVerifyCode(new PlatformRequest("user_reg_send_code", seqId).with("account", account)
                .with("phone_code", phoneCode).with("region_code", regionCode).with("code_type", codeType))
                .map(PlatformApiError.<UserRegResult>checker());
    }

    /**
     * A null userType sends a null user_type; otherwise the string from the enum constant's name()
     * is sent.
     */
    public Observable<UserForgetPwdResult> sendForgotPwdCode(int seqId, String account, UserType userType, String phoneCode) {
        return api().sendForgotPwdCode(new PlatformRequest("user_forget_pwd_send_code", seqId).with("account", account)
                .with("user_type", userType == null ? null : userType.name()).with("phone_code", phoneCode))
                .map(PlatformApiError.<UserForgetPwdResult>checker());
    }

    /**
     * Reuses the verifyUserName endpoint and result type, changing only the cmd. A null verifyType
     * is sent as null; otherwise its name() is sent.
     */
    public Observable<VerifyUserNameResult> checkVerifyCode(int seqId, String account, String code, String regionCode, VerifyType verifyType) {
        return api().verifyUserName(new PlatformRequest("check_verify_code", seqId).with("account", account)
                .with("code", code).with("region_code", regionCode).with("verify_type", verifyType == null ? null : verifyType.name()))
                .map(PlatformApiError.<VerifyUserNameResult>checker());
    }

    /**
     * Registers with the MD5 of password. Nothing is saved locally; within this class, only login
     * or saveAccount fills UserCache.
     */
    public Observable<UserRegCheckResult> createAccount(int seqId, String account, String code, String password, String phoneCode) {
        return api().createAccount(new PlatformRequest("user_reg", seqId).with("account", account).with("code", code)
                .with("password", MD5Util.MD5Hash(password)).with("phone_code", phoneCode))
                .map(PlatformApiError.<UserRegCheckResult>checker());
    }

    /**
     * Uses the same body layout as createAccount under the user_forget_pwd_reset command, and
     * leaves the cached user untouched.
     */
    public Observable<UserForgetPwdCheckResult> forgotPwdResetAccount(int seqId, String account, String code, String password, String phoneCode) {
        return api().resetPassword(new PlatformRequest("user_forget_pwd_reset", seqId).with("account", account).with("code", code)
                .with("password", MD5Util.MD5Hash(password)).with("phone_code", phoneCode))
                .map(PlatformApiError.<UserForgetPwdCheckResult>checker());
    }

    /** Country codes offered at login; the one of lang's region is marked default. */
    public Observable<GetLoginPhoneCodesResult> getLoginPhoneCodes(int seqId, String lang) {
        return api().loginPhoneCodes(new PlatformRequest("get_login_phone_codes", seqId).with("lang", lang))
                .map(PlatformApiError.<GetLoginPhoneCodesResult>checker());
    }

    /**
     * Counterpart of getLoginPhoneCodes for the list offered at registration.
     */
    public Observable<GetRegPhoneCodesResult> getRegPhoneCodes(int seqId, String lang) {
        return api().regPhoneCodes(new PlatformRequest("get_reg_phone_codes", seqId).with("lang", lang))
                .map(PlatformApiError.<GetRegPhoneCodesResult>checker());
    }

    /**
     * Asks for the profile of the given account; the result is returned to the caller, not cached.
     */
    public Observable<UserInfoResult> getUserInfo(int seqId, String account) {
        return api().userInfo(new PlatformRequest("get_user_info", seqId).with("account", account))
                .map(PlatformApiError.<UserInfoResult>checker());
    }

    /**
     * Sends the MD5 of the new password. After a passing reply, the cached record is rewritten
     * with the new unhashed password.
     */
    public Observable<ModifyPasswordResult> modifyPassword(int seqId, final String password) {
        return api().modifyPassword(new PlatformRequest("modify_password", seqId).with("password", MD5Util.MD5Hash(password)))
                .map(PlatformApiError.<ModifyPasswordResult>checker())
                .doOnNext(new Action1<ModifyPasswordResult>() {
                    @Override
                    public void call(ModifyPasswordResult result) {
                        // Requires a cached user, because the other five fields are copied from it
                        // so that only the password changes. A null user here would throw inside
                        // doOnNext and end the stream with an error.
                        User user = UserCache.getCache().getUser();
                        saveAccount(user.getToken(), user.getAccountName(), password, user.getUserId(), user.isLogin(), user.getIs_perfect());
                    }
                });
    }

    /**
     * Only the server copy of the alias changes; UserCache is not updated.
     */
    public Observable<SetAccountAliasResult> setAccountAlias(int seqId, String alias) {
        return api().setAlias(new PlatformRequest("set_account_alias", seqId).with("alias", alias))
                .map(PlatformApiError.<SetAccountAliasResult>checker());
    }

    /**
     * The image goes into the portrait key as the caller's Base64 text, and the reply carries
     * photoUrl.
     */
    public Observable<SetAccountPortraitResult> setAccountPortrait(int seqId, String portraitBase64) {
        return api().setPortrait(new PlatformRequest("set_account_portrait", seqId).with("portrait", portraitBase64))
                .map(PlatformApiError.<SetAccountPortraitResult>checker());
    }

    /**
     * Uses the token-less path, unlike userAgreementCheck and acceptUserAgreement.
     */
    public Observable<GetUserAgreementResult> getUserAgreement(int seqId, String lang) {
        return api().getAgreement(new PlatformRequest("get_user_agreement", seqId).with("lang", lang))
                .map(PlatformApiError.<GetUserAgreementResult>checker());
    }

    /**
     * The reply holds agreementInfo and acceptAgreement for the given lang.
     */
    public Observable<UserAgreementCheckResult> userAgreementCheck(int seqId, String lang) {
        return api().checkAgreement(new PlatformRequest("user_agreement_check", seqId).with("lang", lang))
                .map(PlatformApiError.<UserAgreementCheckResult>checker());
    }

    /**
     * version and accept go into the body as given, so a refusal is sent through this same call
     * with accept set to false.
     */
    public Observable<AcceptUserAgreementResult> acceptUserAgreement(int seqId, String version, boolean accept) {
        return api().acceptAgreement(new PlatformRequest("accept_user_agreement", seqId)
                .with("version", version).with("accept", accept))
                .map(PlatformApiError.<AcceptUserAgreementResult>checker());
    }
}
