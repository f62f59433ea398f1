/*
 * Writes a CSV report of the layouts in UserData.layouts into UserData.folderPath. Columns come
 * from reflection: each LayoutVo field annotated with ReportColumnName gives a header from the
 * annotation value and a cell from the field's toString, in declared-field order. getRow quotes
 * the cells itself, so the CSV writer is set up with no quote or escape character.
 */
package com.renbedex.copytool.service;

import au.com.bytecode.opencsv.CSVWriter;

import com.renbedex.copytool.data.UserData;
import com.renbedex.copytool.utils.FileUtil;
import com.renbedex.copytool.vo.LayoutVo;
import com.renbedex.copytool.vo.ReportColumnName;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReportService {
	private static ReportService reportService = null;
	private ReportService(){
	}
	public static ReportService getInstance(){
		return (reportService == null) ? new ReportService() : reportService;
	}
	
	
	/**
	 * The header row is built once, when the class is initialised, from the annotation values.
	 */
	private static final String[] columnNames = getRow(true, null);
	private static String[] getRow(boolean isTitle, LayoutVo layoutVo) {
		Field[] fields = LayoutVo.class.getDeclaredFields();
		List<String> columnList = new ArrayList<String>();
		for (Field field : fields) {
			 if (field.isAnnotationPresent(ReportColumnName.class)) {
				 if(isTitle){
			        ReportColumnName reportColumnName = field.getAnnotation(ReportColumnName.class);
			        columnList.add(reportColumnName.value()); 
				 }else if(layoutVo != null){
					try {
						field.setAccessible(true);
						// A field holding null makes toString throw here; the catch below does not
						// cover that, so exportReport catches it and leaves that layout's row out.
						String fieldValue = field.get(layoutVo).toString();
						System.out.println(fieldValue);
						String value = "";
						if(field.getAnnotation(ReportColumnName.class).value().equals("Index")){
							// The Index column is written as a formula, so index 5 becomes ="5"
							// and a spreadsheet shows it as text.
							value = "=\""+fieldValue+"\"";
						}else{
		                    value = fieldValue;
		                    // Embedded double quotes are doubled and the value is wrapped in
		                    // quotes, so a"b becomes "a""b".
		                    value = value.replaceAll("\"", "\"\"");
		                    value = "\"" + value + "\"";
							System.out.println(value);
						}
						columnList.add(value);  
					} catch (IllegalArgumentException | IllegalAccessException e) {
						columnList.add("");
					}  
				 }
			 }
		}
		return columnList.toArray(new String[columnList.size()]);
	}
	
	public byte[] resultSetAsCsvBytes(List<String[]> csvContent) throws IOException {
		StringWriter stringWriter = new StringWriter();
		CSVWriter writer = new CSVWriter(stringWriter, ',',CSVWriter.NO_QUOTE_CHARACTER, CSVWriter.NO_ESCAPE_CHARACTER);//no quote or escape character, values are quoted in getRow
		writer.writeNext(columnNames);//set column names
		writer.writeAll(csvContent);//adds rows
		writer.close();
		System.out.println(stringWriter.toString());
		return stringWriter.toString().getBytes();
	}
	
	public String exportReport() throws IOException {
		//build one row per layout
		byte[] report = null;
		List<String[]> csvContent = new ArrayList<String[]>();
		for (Map.Entry<String, LayoutVo> entry : UserData.layouts.entrySet()) {
			LayoutVo layoutVo = entry.getValue();
			try{
				String[] rowByReportVo = getRow(false, layoutVo);
				csvContent.add(rowByReportVo);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		report = resultSetAsCsvBytes(csvContent);
		// The name contains Date.toString output, which includes spaces and colons; it passes
		// through validateFileName before the path is built.
		String fileName = "OSS_LayoutReport_"+new Date();
		fileName += ".csv";
		fileName = FileUtil.validateFileName(fileName);
		// The report is written into folderPath with the platform's separator.
		String outputPath = UserData.folderPath +File.separator+ fileName;
		if(report != null)
			FileUtil.writeByte(report, outputPath);
		return outputPath;
	}
}
