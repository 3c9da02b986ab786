package school.dranolix.jabjaiapp.shopping.pincode.model;

/**
 * Result of a shop PIN call: the server's code and message ("Success" when it went through).
 */
public class ResultPinCodeModel {
    private int resultCode;
    private String resultMessage;

    public ResultPinCodeModel(int resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
