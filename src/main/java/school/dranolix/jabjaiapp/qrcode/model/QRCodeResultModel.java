/*
 * Holds the result of a QR code request: an integer code, a message and an optional list of
 * QRCodeDataModel entries, each with a plain getter and setter.
 */
package school.dranolix.jabjaiapp.qrcode.model;

import java.util.List;

public class QRCodeResultModel {
    private int code;
    private String message;
    private List<QRCodeDataModel> qrCodeDataModels;

    /**
     * Leaves the list null, so getQrCodeDataModels returns null for results built with this
     * constructor.
     */
    public QRCodeResultModel(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public QRCodeResultModel(int code, String message, List<QRCodeDataModel> qrCodeDataModels) {
        this.code = code;
        this.message = message;
        this.qrCodeDataModels = qrCodeDataModels;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<QRCodeDataModel> getQrCodeDataModels() {
        return qrCodeDataModels;
    }

    public void setQrCodeDataModels(List<QRCodeDataModel> qrCodeDataModels) {
        this.qrCodeDataModels = qrCodeDataModels;
    }
}
