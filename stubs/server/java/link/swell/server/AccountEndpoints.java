/*
 * Part of the backend stand-in (see BackendServer): accounts, profile and messages. Codes sent by the pin/*
 * endpoints are only kept in Store.pins (an SMS or e-mail stand-in); a test reads them with Store.pin().
 */
package link.swell.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.swell.server.BackendServer.ApiError;
import link.swell.server.BackendServer.Call;
import link.swell.server.Store.Message;
import link.swell.server.Store.User;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        Store s = server.store;

        server.on("pin/sendLoginMobilePin", c -> pin(s, "login", c.need("mobile")));
        server.on("pin/sendRegisterMobilePin", c -> pin(s, "register", free(s.userByMobile(c.need("mobile")), c.str("mobile"))));
        server.on("pin/sendRegisterEmailPin", c -> pin(s, "register", free(s.userByEmail(c.need("email")), c.str("email"))));
        server.on("pin/sendForgotPwdMobilePin", c -> pin(s, "forgotPwd", known(s.userByMobile(c.need("mobile"))).mobile));
        server.on("pin/sendForgotPwdEmailPin", c -> pin(s, "forgotPwd", known(s.userByEmail(c.need("email"))).email));
        server.on("pin/sendMobilePin", c -> {
            User u = c.requireUser();
            User other = s.userByMobile(c.need("mobile"));
            return pin(s, "bind", free(other == u ? null : other, c.str("mobile")));
        });

        server.on("login", c -> {
            String account = c.need("account");
            User u = s.userByMobile(account) != null ? s.userByMobile(account) : s.userByEmail(account);
            if (u == null || u.password == null || !u.password.equals(c.need("pwd"))) {
                throw new ApiError("账号或密码错误", "Wrong account or password");
            }
            return signIn(s, u);
        });
        // An SMS login with a new number opens the account (the SMS login screen has no register link).
        server.on("pinLogin", c -> {
            String mobile = c.need("mobile");
            checkPin(s, "login", mobile, c.need("pin"));
            User u = s.userByMobile(mobile);
            if (u == null) {
                u = s.newUser();
                u.mobile = mobile;
                u.countryCode = c.str("countryCode");
                u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            }
            return signIn(s, u);
        });
        server.on("register/mobileRegister", c -> {
            String mobile = c.need("mobile");
            free(s.userByMobile(mobile), mobile);
            String pwd = password(c.need("pwd"));
            checkPin(s, "register", mobile, c.need("pin"));
            User u = s.newUser();
            u.mobile = mobile;
            u.countryCode = c.str("countryCode");
            u.password = pwd;
            u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            return signIn(s, u);
        });
        server.on("register/emailRegister", c -> {
            String email = c.need("email");
            free(s.userByEmail(email), email);
            String pwd = password(c.need("pwd"));
            checkPin(s, "register", email, c.need("pin"));
            User u = s.newUser();
            u.email = email;
            u.password = pwd;
            u.nick = email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length());
            return signIn(s, u);
        });
        server.on("pwd/findPwdByMobile", c -> resetPassword(s, c, known(s.userByMobile(c.need("mobile"))).mobile));
        server.on("pwd/findPwdByEmail", c -> resetPassword(s, c, known(s.userByEmail(c.need("email"))).email));
        server.on("logout", c -> {
            if (c.user != null) s.signOut(c.user);
            return null;
        });
        server.on("bind/bindPhone", c -> {
            User u = c.requireUser();
            String mobile = c.need("mobile");
            User other = s.userByMobile(mobile);
            free(other == u ? null : other, mobile);
            checkPin(s, "bind", mobile, c.need("pin"));
            u.mobile = mobile;
            u.countryCode = c.str("countryCode");
            return null;
        });

        server.on("user/userInfo", Call::requireUser);
        server.on("user/updateHeadPortrait", c -> {
            User u = c.requireUser();
            u.icon = server.keepFile(c, "imgFile");
            return u.icon;
        });
        server.on("user/updateNickName", c -> {
            c.requireUser().nick = c.need("nickName");
            return null;
        });
        server.on("user/updateGender", c -> {
            c.requireUser().sex = (int) c.num("sex", 0);
            return null;
        });
        server.on("user/updateAuthId", c -> {
            User u = c.requireUser();
            String authId = c.need("authId");
            if (u.authId != null && !u.authId.isEmpty()) throw new ApiError("确权ID已设置，不能修改", "The ownership ID is already set");
            if (!authId.matches("[A-Za-z].{5,19}")) throw new ApiError("确权ID须以字母开头，6-20位", "The ownership ID starts with a letter and has 6-20 characters");
            if (s.userByAuthId(authId) != null) throw new ApiError("该确权ID已被使用", "This ownership ID is taken");
            u.authId = authId;
            return null;
        });
        server.on("user/updateLoginPwd", c -> {
            User u = c.requireUser();
            if (u.password != null && !u.password.equals(c.need("oldPwd"))) throw new ApiError("原密码错误", "The old password is wrong");
            u.password = password(c.need("newPwd"));
            return null;
        });
        server.on("user/bindAlipayAccount", c -> {
            User u = c.requireUser();
            u.alipayAccount = c.need("alipayAccount");
            u.realName = c.need("realName");
            return null;
        });
        server.on("user/unbindAlipayAccount", c -> {
            User u = c.requireUser();
            u.alipayAccount = null;
            u.realName = null;
            return null;
        });
        server.on("user/advice", c -> {
            c.need("advice");
            JsonObject advice = c.obj().deepCopy();
            if (c.user != null) advice.addProperty("userId", c.user.id);
            s.feedback.add(advice);
            return null;
        });
        server.on("user/userStatistics", c -> {
            User u = c.requireUser();
            Map<String, Object> stats = new LinkedHashMap<>();
            stats.put("myPurchasesCount", s.owned(u).size());
            stats.put("myFavoriteCount", u.collectedSkcs.size());
            stats.put("myTransferCount", s.transferred(u).size());
            return stats;
        });

        // Listing the messages counts them as read; status stays 0 until a claim they ask about is answered. Both
        // first let the draws due by now be drawn, as their results are messages.
        ShopEndpoints.on(server, "mine/myMessageList", c -> {
            List<Message> list = page(c, s.messagesOf(c.requireUser()));
            for (Message m : list) m.read = true;
            return list;
        });
        ShopEndpoints.on(server, "mine/countUnReadMsg", c -> {
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("sysMsgTotal", s.unreadCount(c.requireUser()));
            return count;
        });
    }

    /** One page of a list, as asked by pageNo (from 1) and pageSize (10 when absent). */
    static <T> List<T> page(Call c, List<T> all) {
        int size = (int) c.num("pageSize", 10);
        int from = Math.min(all.size(), (int) (Math.max(1, c.num("pageNo", 1)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Object pin(Store s, String purpose, String address) {
        s.sendPin(purpose, address);
        return null;
    }

    private static void checkPin(Store s, String purpose, String address, String pin) throws ApiError {
        if (!s.usePin(purpose, address, pin)) throw new ApiError("验证码错误", "Wrong verification code");
    }

    /** The address when no account holds it yet. */
    private static String free(User holder, String address) throws ApiError {
        if (holder != null) throw new ApiError("该账号已注册", "This account is already registered");
        return address;
    }

    private static User known(User user) throws ApiError {
        if (user == null) throw new ApiError("该账号未注册", "This account is not registered");
        return user;
    }

    private static String password(String pwd) throws ApiError {
        if (pwd.length() < 8 || pwd.length() > 16) throw new ApiError("密码须为8-16位", "The password must have 8-16 characters");
        return pwd;
    }

    private static Object resetPassword(Store s, Call c, String address) throws ApiError {
        User u = address.contains("@") ? s.userByEmail(address) : s.userByMobile(address);
        String pwd = password(c.need("pwd"));
        checkPin(s, "forgotPwd", address, c.need("pin"));
        u.password = pwd;
        s.signOut(u);
        return null;
    }

    /** LoginInfo: a new token and the user's profile. */
    private static Object signIn(Store s, User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("token", s.signIn(u));
        info.put("userInfo", u);
        return info;
    }
}
