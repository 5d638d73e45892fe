/*
 * Unchecked exception carrying an error code and message; getMessage returns this message, not one
 * passed to RuntimeException.
 */
package per.guojun.basemodule.network;

public class Fault extends RuntimeException{
    private String error;
    private String message;

    public Fault(String error, String message){
        this.error = error;
        this.message = message;
    }
    public String getErrorCode(){
        return this.error;
    }
    @Override
    public String getMessage(){
        return this.message;
    }
}
