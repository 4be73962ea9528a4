/*
 * Data holder for a document file's type, name, path and size. All four are strings with one
 * getter and setter each and no checks, in the bean shape fastjson maps by property name.
 */
package com.beldelia.manage.http;

public class DocFileBean {
    private String fileType;
    private String fileName;
    private String filePath;
    private String fileSize;
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
}
