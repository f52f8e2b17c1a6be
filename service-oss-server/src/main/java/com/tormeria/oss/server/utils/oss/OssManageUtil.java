/*
 * Uploads files to an object storage bucket and returns public URLs made by joining
 * OssConfig.ACCESS_URL, a slash and the object key. Each upload or delete gets a new client from
 * OssClientFactory and calls shutdown on it before a normal return. Some methods name keys as a
 * day folder plus a random UUID plus an extension; the others use a caller-given folder plus epoch
 * milliseconds, an underscore and a UUIDUtil value. contentType maps extensions to MIME types for
 * the stored metadata, and deleteFile turns a returned URL back into its key. uploadPartETag sends
 * a file in 2 MB parts and then joins them.
 */
package com.tormeria.oss.server.utils.oss;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;
import com.tormeria.oss.server.config.OssConfig;
import com.tormeria.oss.server.manage.OssClientFactory;
import com.tormeria.oss.server.utils.UUIDUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class OssManageUtil {
	/**
	 * FastDateFormat instances are thread-safe, so these shared statics need no locking across
	 * concurrent uploads.
	 */
	private static FastDateFormat sdf = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");
	/**
	 * Produces a year/month/day path with slashes, so UUID-named keys are grouped into one folder
	 * per upload day.
	 */
	private static FastDateFormat code_time=FastDateFormat.getInstance("yyyy/MM/dd");
	public static final String JPG_IMAGE = "jpg";
	public static final String PNG_IMAGE = "png";
	public static final String GIF_IMAGE = "gif";
	public static final String JPEG_IMAGE = "jpeg";
	/**
	 * Filled once in the static block: image extensions in lower and upper case (jpeg is not among
	 * them), video extensions in lower case only.
	 */
	private static List<String> images = null;
	private static List<String> videos = null;
	static {
		images = new ArrayList<String>();
		images.add(JPG_IMAGE);
		images.add(PNG_IMAGE);
		images.add(GIF_IMAGE);
		images.add(JPG_IMAGE.toUpperCase());
		images.add(PNG_IMAGE.toUpperCase());
		images.add(GIF_IMAGE.toUpperCase());
		videos = new ArrayList<String>();
		videos.add("mp4");
		videos.add("mov");
		videos.add("avi");
		videos.add("wmv");
	}
	
	/**
	 * 上传文件流，并返回访问地址
	 * 
	 * @param inputStream
	 * @param extension
	 * @throws Exception 
	 */
	public static String uploadMessageMediaFile(InputStream inputStream,String extension) throws Exception{
		OSSClient ossClient = OssClientFactory.createOSSClient();
		ObjectMetadata objectMeta = new ObjectMetadata();
		// The content type comes from the extension with one leading dot removed, so "png" and
		// ".png" both give contentType("png"), which returns "image/jpeg".
		objectMeta.setContentType(contentType(StringUtils.removeStart(extension, ".")));
		// An extension that has a dot anywhere is used unchanged; any other gets a dot added, so
		// "mp4" becomes ".mp4" in the key.
		if (StringUtils.contains(extension, ".")) {

		} else {
			extension = "." + extension;
		}
		String fileName = code_time.format(new Date())+"/" + UUID.randomUUID() + ""+extension;
		ossClient.putObject(OssConfig.BUCKETNAME, fileName, inputStream, objectMeta);
		String returl = OssConfig.ACCESS_URL +"/" + fileName;
		// The caller's stream is closed here after the upload, so the caller must not reuse it.
		inputStream.close();
		// 关闭OSSClient。
		ossClient.shutdown();
		return returl;
	}
	
	
	/**
	 * 根据url地址上传文件，并返回访问地址
	 * 
	 * @param fileUrl
	 * @param extension
	 * @throws Exception 
	 */
	public static String uploadFileByUrl(String fileUrl,String extension) throws Exception {
		OSSClient ossClient = OssClientFactory.createOSSClient();
		// A blank or null extension falls back to jpg, giving content type image/jpeg and a key
		// ending in ".jpg".
		if (StringUtils.isBlank(extension)) {
			extension = JPG_IMAGE;
		}
		ObjectMetadata objectMeta = new ObjectMetadata();
		objectMeta.setContentType(contentType(StringUtils.removeStart(extension, ".")));
		if (StringUtils.contains(extension, ".")) {

		} else {
			extension = "." + extension;
		}
		String fileName = code_time.format(new Date())+"/" + UUID.randomUUID() + ""+extension;
		// The remote resource is read only after the key is built, and its bytes go straight into
		// putObject without being buffered here.
		InputStream inputStream = new URL(fileUrl).openStream();
		ossClient.putObject(OssConfig.BUCKETNAME, fileName, inputStream, objectMeta);
		String returl = OssConfig.ACCESS_URL +"/" + fileName;
		inputStream.close();
		// 关闭OSSClient。
		ossClient.shutdown();
		return returl;
	}
	
	
	public static String uploadMessageMediaFile(HttpServletRequest request)
	        throws Exception {

	            Map<String,Object> ret_map = new HashMap<String,Object>();
	            OSSClient ossClient = OssClientFactory.createOSSClient();
	            ObjectMetadata objectMeta = new ObjectMetadata();
	            // The upload's name and size come from the query string while the body carries the
	            // bytes. A request with no query string passes null to parseStr, and split then
	            // throws NullPointerException.
	            Map<String,Object> map = parseStr(request.getQueryString());
	            String size = (String)map.get("size");
	            // A missing or non-numeric size makes Long.valueOf throw NumberFormatException
	            // before anything is uploaded.
	            objectMeta.setContentLength(Long.valueOf(size));
	            String fileName = (String)map.get("name");
	            // Everything after the last dot is taken, e.g. "clip.mp4" gives "mp4"; a name with
	            // no dot gives the whole name, because lastIndexOf returns -1 and the substring
	            // starts at 0.
	            String prefix = fileName.substring(fileName.lastIndexOf(".")+1);
	            fileName =sdf.format(new Date()) +"."+prefix;
	        	
	        	ret_map.put("filename", fileName);
	        	String  content_type = contentType(prefix);
	        	objectMeta.setContentType(content_type);
	           
	        	// The prefix was taken after the last dot, so it never contains one here and
	        	// always gets a leading dot.
	        	if (StringUtils.contains(prefix, ".")) {
	              		
	        	} else {
	        		prefix ="."+prefix;
	        	}
	          	String fileNameFull =code_time.format(new Date())+"/" + UUID.randomUUID() + ""+prefix;
	          	// The request body is streamed as the object content, with its length taken from
	          	// the size parameter rather than measured.
	          	ossClient.putObject(OssConfig.BUCKETNAME, fileNameFull, request.getInputStream(), objectMeta);
			    String returl = OssConfig.ACCESS_URL +"/" + fileNameFull;
				
		        // 关闭OSSClient。
		        ossClient.shutdown();
		        return returl;
		
	    }


	 /**
	  * Splits on "&" and then on "=", keeping only the first two pieces. For
	  * "name=a.mp4&size=10&x" the result is name→a.mp4, size→10, x→"". A value that contains "="
	  * is cut there, so "a=b=c" stores "b". A repeated key keeps its last value, and values are
	  * not URL-decoded.
	  */
	 private static Map<String,Object> parseStr(String str){
		 Map<String,Object> map=new HashMap<>();
		 String[] strs=str.split("&");
		 if(null!=strs&&strs.length>0){
			 for (String _str : strs) {
				 String[] _strs=_str.split("=");
				 if(_strs.length>1){
					 map.put(_strs[0], _strs[1]);
				 }else{
					 map.put(_strs[0], "");
				 }
			}
		 }
		 return map;
	 }

	public static void deleteFile(String filePath) {
		OSSClient ossClient = OssClientFactory.createOSSClient();
		// Drops everything up to and including ACCESS_URL and the slash after it, so
		// ACCESS_URL+"/dir/x.jpg" gives the key "dir/x.jpg". If ACCESS_URL is not found, indexOf
		// is -1 and the first ACCESS_URL.length() characters are removed.
		filePath=filePath.substring(filePath.indexOf(OssConfig.ACCESS_URL)+OssConfig.ACCESS_URL.length()+1);
        ossClient.deleteObject(OssConfig.BUCKETNAME, filePath);
        ossClient.shutdown();

	}
	
	private static String contentType(String FilenameExtension) {
		// Matching is exact and case-sensitive: only fully lower- or upper-case forms are
		// recognised. A mixed-case value such as "Jpg" falls to the final "text/html" branch, and
		// null throws NullPointerException.
		if(FilenameExtension.equals("dcm")||FilenameExtension.equals("DCM")){
			return "x-lml/x-evm";
		}else if(FilenameExtension.equals("BMP")||FilenameExtension.equals("bmp")){
			return "image/bmp";
		}else if(FilenameExtension.equals("GIF")||FilenameExtension.equals("gif")){
			return "image/gif";
		}else if(FilenameExtension.equals("JPEG")||FilenameExtension.equals("jpeg")||
				FilenameExtension.equals("JPG")||FilenameExtension.equals("jpg")||
				FilenameExtension.equals("PNG")||FilenameExtension.equals("png")){
			// jpg, jpeg and png all get "image/jpeg" here.
			return "image/jpeg";
		}else if(FilenameExtension.equals("HTML")||FilenameExtension.equals("html")){
			return "text/html";
		}else if(FilenameExtension.equals("TXT")||FilenameExtension.equals("txt")){
			return "text/plain";
		}else if(FilenameExtension.equals("VSD")||FilenameExtension.equals("vsd")){
			return "application/vnd.visio";
		}else if(FilenameExtension.equals("PPTX")||FilenameExtension.equals("pptx")||
				FilenameExtension.equals("PPT")||FilenameExtension.equals("ppt")){
			return "application/vnd.ms-powerpoint";
		}else if(FilenameExtension.equals("DOCX")||FilenameExtension.equals("docx")||
				FilenameExtension.equals("DOC")||FilenameExtension.equals("doc")){
			return "application/msword";
		}else if(FilenameExtension.equals("XML")||FilenameExtension.equals("xml")){
			return "text/xml";
		}else if(FilenameExtension.equals("mp3")||FilenameExtension.equals("MP3")){
			return "audio/x-mpeg";
		}else if(FilenameExtension.equals("amr")||FilenameExtension.equals("AMR")){
			return "audio/amr";
		}else {
			return "text/html";
		}
	}

	
	
    /**
     * Maps four MIME types back to extensions that include the leading dot. Any other type returns
     * an empty string, and null throws NullPointerException.
     */
    public static String GetMediaFileExtensionByMimeType(String mimeType){
        if(mimeType.equals("audio/amr")){
            return ".amr";
        }
        else if(mimeType.equals("audio/x-mpeg")){
            return ".mp3";
        }
        else if(mimeType.equals("image/jpg")){
            return ".jpg";
        }
        else if(mimeType.equals("image/jpeg")){
            return ".jpeg";
        }
        return "";
    }
	
    
    
    /**
     * 单个文件上传
     * @param fileDir 文件路径
     * @param multipartFile 上传文件
     */
    public static Map<String,Object> uploadFile(String fileDir,MultipartFile multipartFile

    ){
    	// 创建OSSClient实例。 
    	OSSClient ossClient = OssClientFactory.createOSSClient();
    	 // On success the map's only entry is "urlpath" with the public URL.
    	 Map<String,Object> map = new HashMap<>();
    	 ByteArrayInputStream in = null;
        try {
        	InputStream inputStream = multipartFile.getInputStream();
	        //判断文件夹是否存在，不存在就创建一个文件夹
	        boolean fileDirExit = ossClient.doesObjectExist(OssConfig.BUCKETNAME, fileDir);
	        if(!fileDirExit){
	            ObjectMetadata objectMetadata=new ObjectMetadata();
	            byte[] buffer = new byte[0];
	            in = new ByteArrayInputStream(buffer);
	            objectMetadata.setContentLength(0);
	            ossClient.putObject(OssConfig.BUCKETNAME,fileDir,in,objectMetadata);
	        }
        	
            //上传文件的扩展名
        	String prefix=multipartFile.getOriginalFilename().substring(multipartFile.getOriginalFilename().lastIndexOf(".")+1);
        	String fileUuid=UUIDUtil.getUUID();
        	
        	//1.设置文件元数据
        	ObjectMetadata meta = new ObjectMetadata();
	        // The stored type is always image/jpeg, whatever the file's extension.
	        meta.setContentType("image/jpeg");
	        meta.setCacheControl("max-age=8640000");
	        // The length comes from the multipart size, so the stream must supply exactly that
	        // many bytes.
	        meta.setContentLength(multipartFile.getSize());
	        //2.创建文件名
            long currentTime=System.currentTimeMillis();
	        //3.上传到OSS
            ossClient.putObject(OssConfig.BUCKETNAME, fileDir+"/"+currentTime+"_"+fileUuid+"."+prefix, inputStream, meta);
	        //访问地址
	        String returl = OssConfig.ACCESS_URL +"/" + fileDir+"/"+currentTime+"_"+fileUuid+"."+prefix;
            map.put("urlpath", returl);
        } catch (Exception e) {
        	 // Any failure, including SDK runtime exceptions, is wrapped in IllegalStateException;
        	 // the finally block still closes the marker stream and shuts down the client.
        	 throw new IllegalStateException("文件上传失败", e);
        }finally{
       	 if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            }
            // 关闭OSSClient。
	        ossClient.shutdown();

        }
        return  map;
    }

    /**
     * 上传压缩包
     * @param fileDir 文件路径
     * @param commonsMultipartFile 上传文件
     */
    public static Map<String,Object> uploadArchive(String fileDir, CommonsMultipartFile commonsMultipartFile){
        //上传文件的扩展名
        String prefix=commonsMultipartFile.getOriginalFilename().substring(commonsMultipartFile.getOriginalFilename().lastIndexOf(".")+1);
        try {
            // Only an IOException from opening the stream is wrapped here; what happens during the
            // upload is handled in uploadInputStream.
            return uploadInputStream(fileDir, commonsMultipartFile.getInputStream(), prefix);
        } catch (IOException e) {
            throw new IllegalStateException("文件上传失败", e);
        }
    }

    /**
     * 上传文件流
     * @param fileDir 文件路径
     * @param inputStream 文件流
     * @param prex 文件扩展名,不含点
     */
    public static Map<String,Object> uploadInputStream(String fileDir, InputStream inputStream, String prex){
        // 创建OSSClient实例。
        OSSClient ossClient = OssClientFactory.createOSSClient();
        Map<String,Object> map = new HashMap<>();
        // prex must come without a dot, because one is added between the UUID and the extension.
        String fileName=fileDir+"/"+System.currentTimeMillis()+"_"+UUIDUtil.getUUID()+"."+prex;
        try {
            // No metadata is passed, so neither content type nor length is set by this code.
            ossClient.putObject(OssConfig.BUCKETNAME, fileName, inputStream);
            map.put("urlpath", OssConfig.ACCESS_URL +"/" + fileName);
            // Only close can throw IOException in this block. The exception is printed, and the
            // map, which already holds urlpath, is still returned.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭OSSClient。
            ossClient.shutdown();
        }
        return map;
    }

    /**
     * 多个分块上传
     * @param fileDir 文件路径
     * @param commonsMultipartFile 上传文件
     */
    public static String uploadPartETag(String fileDir, CommonsMultipartFile commonsMultipartFile){
        // 创建OSSClient实例。
        OSSClient ossClient = OssClientFactory.createOSSClient();
        ByteArrayInputStream in = null;
    
        //上传文件的文件名
        String prefix=commonsMultipartFile.getOriginalFilename().substring(commonsMultipartFile.getOriginalFilename().lastIndexOf(".")+1);
        long currentTime=System.currentTimeMillis();
        String fileUuid=UUIDUtil.getUUID();
        // The same key is used for initiating the upload, each part, completion and the returned
        // URL.
        String fileName=fileDir+"/"+currentTime+"_"+fileUuid+"."+prefix;
        try {
            //判断文件夹是否存在，不存在就创建一个文件夹
            boolean fileDirExit = ossClient.doesObjectExist(OssConfig.BUCKETNAME, fileDir);
            if(!fileDirExit){
                ObjectMetadata objectMetadata=new ObjectMetadata();
                byte[] buffer = new byte[0];
                in = new ByteArrayInputStream(buffer);
                objectMetadata.setContentLength(0);
                ossClient.putObject(OssConfig.BUCKETNAME,fileDir,in,objectMetadata);
            }

            // 创建InitiateMultipartUploadRequest对象。
            InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(OssConfig.BUCKETNAME, fileName);

            // 初始化分片
            InitiateMultipartUploadResult result = ossClient.initiateMultipartUpload(initiateMultipartUploadRequest);

            //分片上传事件的uploadId
            String uploadId = result.getUploadId();

            // partETags是PartETag的集合。PartETag由分片的ETag和分片号组成。
            List<PartETag> partETags =  new ArrayList<PartETag>();



            // 每个分片的大小，用于计算文件有多少个分片。单位为字节。
            final long partSize = 2 * 1024 * 1024L;   //2MB

            // partCount is the ceiling of fileLength / 2 MB. A 5,242,880-byte file gives 2 full
            // parts with a remainder, so 3 parts; the last part is 5,242,880 − 4,194,304 =
            // 1,048,576 bytes. An empty file gives 0 parts, and completion is then sent with an
            // empty list.
            long fileLength=commonsMultipartFile.getSize();

            int partCount = (int) (fileLength / partSize);
            if (fileLength % partSize != 0) {
                partCount++;
            }
            // 遍历分片上传。
            for (int i = 0; i < partCount; i++) {
                // partSize is a long, so i * partSize is computed in long arithmetic.
                long startPos = i * partSize;
                long curPartSize = (i + 1 == partCount) ? (fileLength - startPos) : partSize;
                // Each part opens a new stream from the file and skips to its own offset, so no
                // part depends on how far an earlier stream was read; setPartSize bounds how many
                // bytes are sent from it.
                InputStream instream =  commonsMultipartFile.getInputStream();
                instream.skip(startPos);
                UploadPartRequest uploadPartRequest = new UploadPartRequest();
                uploadPartRequest.setBucketName(OssConfig.BUCKETNAME);
                uploadPartRequest.setKey(fileName);
                uploadPartRequest.setUploadId(uploadId);
                uploadPartRequest.setInputStream(instream);
                // 设置分片大小。
                uploadPartRequest.setPartSize(curPartSize);
                // 设置分片号。
                uploadPartRequest.setPartNumber( i + 1);
                UploadPartResult uploadPartResult = ossClient.uploadPart(uploadPartRequest);
                // 每次上传分片之后，返回结果中的PartETag保存到partETags中。
                partETags.add(uploadPartResult.getPartETag());
            }


            // 按照分片号来排序。
            Collections.sort(partETags, new Comparator<PartETag>() {
                public int compare(PartETag p1, PartETag p2) {
                    return p1.getPartNumber() - p2.getPartNumber();
                }
            });

            // 提交所有partETags，完成分片上传。
            CompleteMultipartUploadRequest completeMultipartUploadRequest =
                    new CompleteMultipartUploadRequest(OssConfig.BUCKETNAME, fileName, uploadId, partETags);

            ossClient.completeMultipartUpload(completeMultipartUploadRequest);

        }catch (IOException e) {
            // Only IOException is wrapped; SDK runtime exceptions pass through unchanged after the
            // finally block runs.
            throw new IllegalStateException("文件上传失败", e);
        }finally{
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 关闭OSSClient。
            ossClient.shutdown();
        }
        return OssConfig.ACCESS_URL +"/" + fileName;
    }

    
}
