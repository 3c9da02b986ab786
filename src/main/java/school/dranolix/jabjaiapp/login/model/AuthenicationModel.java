package school.dranolix.jabjaiapp.login.model;

import java.util.List;

/**
 * Answer of the Authentication call: resCode, resDesc ("Success", "Token Not Match", "User Not Found",
 * "User Delete", "User Not Update PassWord") and the permission menus of the user.
 */
public class AuthenicationModel {
    private int requestDataCode;
    private String requestDataDescribe;
    private List<MenuModel> menuModelList;

    public AuthenicationModel(int requestDataCode, String requestDataDescribe, List<MenuModel> menuModelList) {
        this.requestDataCode = requestDataCode;
        this.requestDataDescribe = requestDataDescribe;
        this.menuModelList = menuModelList;
    }

    public int getRequestDataCode() {
        return requestDataCode;
    }

    public void setRequestDataCode(int requestDataCode) {
        this.requestDataCode = requestDataCode;
    }

    public String getRequestDataDescribe() {
        return requestDataDescribe;
    }

    public void setRequestDataDescribe(String requestDataDescribe) {
        this.requestDataDescribe = requestDataDescribe;
    }

    public List<MenuModel> getMenuModelList() {
        return menuModelList;
    }

    public void setMenuModelList(List<MenuModel> menuModelList) {
        this.menuModelList = menuModelList;
    }
}
