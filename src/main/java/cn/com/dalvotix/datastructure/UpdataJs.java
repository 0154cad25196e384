/*
 * Pairs a file count string with a list of Message entries; the count is stored separately and is
 * never computed from the list's size.
 */
package cn.com.dalvotix.datastructure;

import java.util.List;

public class UpdataJs {
    
    private String fileCount;

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public List<Message> getFileList() {
        return fileList;
    }

    public void setFileList(List<Message> fileList) {
        this.fileList = fileList;
    }

    private List<Message> fileList;

}
