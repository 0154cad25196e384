/*
 * Generic response envelope holding an int status, a message, a typed data payload, a total count
 * and an active_info string, each behind its own accessor.
 */
package cn.com.dalvotix.model.base;

public class JsonResult<T> {

    private int status;

    private String message;

    private T data;

    private int total;
    
    public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	private String active_info;

	public int getStatus() {
        return status;
    }

    public void setStatus(int rtn_code) {
        this.status = rtn_code;
    }

    /**
     * The message field is read and written only under the ErrorMessage accessor names.
     */
    public String getErrorMessage() {
        return this.message;
    }

    public void setErrorMessage(String error) {
        this.message = error;
    }

    public void setData(T data) {
    }

    public T getData() {
        return data;
    }

	public String getActive_info() {
		return active_info;
	}

	public void setActive_info(String active_info) {
		this.active_info = active_info;
	}
	

}
