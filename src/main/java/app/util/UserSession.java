package app.util;

import com.galbevo.commonbusiness.entity.LoginResult;

/**
 * The signed-in user's login answer for this run; cleared on logout.
 */
public class UserSession {
    public static LoginResult userInfo;
}
