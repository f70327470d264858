package yus.app.shiyan.manager;

/**
 * 登录用
 */
public class LoginManager {
}
