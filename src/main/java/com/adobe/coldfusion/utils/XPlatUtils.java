package com.adobe.coldfusion.utils;

import com.adobe.coldfusion.constants.InstallerProperties;
import com.adobe.coldfusion.constants.StaticVars;
import com.adobe.coldfusion.constants.UserInputKeys;
import com.adobe.coldfusion.enums.OperatingSystem;
import com.adobe.coldfusion.loc.Constants;
import com.adobe.coldfusion.userio.ConsoleMessages;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class with all utility functions that are
 * cross platform
 * 
 * 
 */
public class XPlatUtils
{

	/******** start: Instance of logger ********/
	static Logger logger = LogManager.getLogger(XPlatUtils.class);


	/******** start: Methods for OS related operations using system runtime exec ********/

	/**
	 * This function executes a string in the runtime and returns the output back
	 * 
	 * @param command The command to be executed in the runtime
	 * 
	 * @return Returns the output in String format
	 */
	public static String exec(String command)
	{
		// The empty string here means the command could not be started or was interrupted. That is
		// different from the non-zero exit marker returned further down.
		String result = "";
		int exitValue = -1;

		try
		{
			// This single-string form is split on whitespace and not passed to a shell, so quoted
			// arguments and pipes are not interpreted.
			Process p = Runtime.getRuntime().exec(command);
			StreamGobbler streamGobbler = new StreamGobbler(p.getInputStream());
			Thread outputGobbler = new Thread(streamGobbler);
			outputGobbler.start();
			// Standard error is read and dropped, so a command that writes much to it cannot block.
			new Thread(new StreamGobbler(p.getErrorStream())).start();
			// Joining the reader thread before waitFor drains standard output first, so getResult
			// is read only after that thread has finished.
			outputGobbler.join();

			p.waitFor();
			exitValue = p.exitValue();
			result = streamGobbler.getResult();
		}
		catch (Exception ioe)
		{
			return "";
		}
		if (exitValue != 0)
		{
			// Any non-zero exit code discards the captured output, so callers only see the marker
			// string.
			return InstallerProperties.COLDFUSION_NZEC_STRING;
		}
		return result;
	}
	

	/******** start: Methods for properties and XML files ********/

	/**
	 * This function is used to perform read properties from a file into a hashmap
	 * 
	 * @param filePathFull The file to read properties from
	 * 
	 * @return A hashmap of all the String keys and their values read from the specified file. If the file does not exist, the hashmap is empty. 
	 */
	public static HashMap<String, String> readPropertiesFileIntoHashMap(String filePathFull) {
		HashMap<String, String> userInputs = new HashMap<String, String>();
		// A null path, a missing path or a directory gives an empty map rather than an error.
		if(filePathFull == null || ! new File(filePathFull).isFile()) {
			return userInputs;
		}
		else {
			
			try(InputStream input = new FileInputStream(filePathFull))
			{
				Properties prop = new Properties();
				prop.load(input);
				prop.forEach((key, value) -> {
					userInputs.put(key.toString(), value.toString());
				});
			} 
			catch (Exception ex) 
			{
				// A read or parse failure exits the installer instead of returning a partial map.
				ConsoleMessages.errorAndExit(Constants.COLDFUSION_CANNOT_PROCESS_SILENT_FILE);
			}
			return userInputs;
			
		}
	}


	/**
	 * This function writes the given hash map to the given properties file
	 * 
	 * @param userInputs The user input hashmap of strings to write
	 * @param propertiesFile The file to write inputs to. If the file exists, it is overwritten
	 * 
	 * @return Returns a Boolean indicating if write to file was successful
	 */
	public static Boolean writeHashMapToPropertiesFile(HashMap<String, String> userInputs, String propertiesFile)
	{
		// The map is copied so the caller's map keeps its passwords. Only the written copy is
		// blanked.
		HashMap<String, String> filteredUserInputs = new HashMap<String, String>(userInputs);

		// filter out the passwords from userInputs and assign empty strings to values of sensitive user inputs
		
		List<String> sensitiveKeys = UserInputKeys.getSensitiveUserInputs();
		
		// Overwriting the value of an existing key is not a structural change, so it is allowed
		// while iterating keySet.
		for (String key : filteredUserInputs.keySet())
		{
			if (sensitiveKeys.indexOf(key) != -1)
			{
				// Sensitive keys stay in the file with an empty value, so the key set written
				// matches the input.
				filteredUserInputs.put(key, "");
			}
		}
		// write properties to file
		try(OutputStream output = new FileOutputStream(propertiesFile))
		{
			Properties prop = new Properties();
			
			filteredUserInputs.forEach((key, value) -> {
				prop.setProperty(key, value);
			});
			
			prop.store(output, null);	
		} 
		catch (IOException ex) 
		{
			ConsoleMessages.showWarning(Constants.COLDFUSION_CANNOT_WRITE_UNINSTALL_FILE);
			return false;
		}
		catch (Exception ex) 
		{
			// Non-I/O failures, such as a null value rejected by setProperty, exit the installer.
			// Write failures only warn.
			ConsoleMessages.errorAndExit(Constants.COLDFUSION_CANNOT_PROCESS_SILENT_FILE);
		}
		return true;
	}

	/**
	 * This function clears the screen for non-silent installs.
	 */
	public static void clearScreen()
	{
		ConsoleMessages.eraseScreen();
	}	
	
	
	/**
	 * 	Scan for a free port starting at startPort and ending at endPort
	 *
	 * @return A free port, or -1 if none is free
	 * @param startPort Port to start scanning from
	 * @param endPort Port to end at, if an open port is not found
	 */
	public static int scanForPort(int startPort, int endPort)
	{
		// The range is inclusive. If startPort is greater than endPort, the loop does not run and
		// the result is -1.
		for (int p = startPort; p <= endPort; ++p)
		{
			if (!isPortActive(p))
				return p;
		}

		return -1;
	}
	

	/**
	 * 	Check if a port is already used
	 * @param portNumber
	 * @return true if port is active
	 */
	public static boolean isPortActive(int portNumber)
	{
		boolean IsActive;
		Socket s = null;
		try
		{
			// Only the loopback address is probed. A refused or failed connection counts as free,
			// so a service listening only on another interface reads as free.
			s = new Socket("127.0.0.1", portNumber);
			try
			{
				s.close();
			}
			catch (Exception ef)
			{
			}
			IsActive = true;
		}
		catch (Exception e)
		{
			IsActive = false;
		}
		return IsActive;
	} 
	

	/**
	 * This functions creates the password.properties in ColdFusion folder
	 * 
	 * @param coldFusionHomeDirectory The ColdFusion installation directory where cfusion is kept
	 * @param adminPassword The plain text admin password
	 * @param rdsPassword The plain text rds password
	 * 
	 * @return Returns a Boolean indicating if password.properties generation was successful
	 * 
	 */
	public static Boolean updatePasswordDotProperties(String coldFusionHomeDirectory, String adminPassword, String rdsPassword)
	{
		// Check if the password.properties file already exists. If it does, delete it
		File passwordPropertiesFile = new File(coldFusionHomeDirectory + "/cfusion/lib/password.properties");

		passwordPropertiesFile.delete();

		FileWriter writer = null;
		try
		{
			// The values are written in plain text, with encrypted=false.
			writer = new FileWriter(passwordPropertiesFile);

			// Sets executable permission to false for both owner and all cases
			// Read and write are then left to the owner alone, now that the file exists
			passwordPropertiesFile.setExecutable(false, false);
			passwordPropertiesFile.setReadable(false, false);
			passwordPropertiesFile.setReadable(true, true);
			passwordPropertiesFile.setWritable(false, false);
			passwordPropertiesFile.setWritable(true, true);
			writer.write("password=" + adminPassword + "\n");
			writer.write("rdspassword=" + rdsPassword + "\n");
			writer.write("encrypted=false\n");
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					// A failed close returns false even after all writes succeeded, because
					// buffered text may not have reached the file.
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * This function updates the default coldfusion admin port in the server.xml for a 
	 * new installation
	 * 
	 * @param coldFusionHomeDirectory The ColdFusion installation directory where cfusion is kept
	 * @param port The port number to update
	 * 
	 * @return Returns a Boolean indicating if server.xml update was successful
	 */
	public static boolean updateColdfusionAdministratorPort(String coldFusionHomeDirectory, String port)
	{
		// A non-numeric port throws NumberFormatException here, outside the try, and it propagates
		// to the caller.
		Integer portInt = Integer.parseInt(port);
		// A busy port is only logged. The update still goes ahead.
		if (isPortActive(portInt))
		{
			logger.error("The port " + port + " is not free.");
		}

		File serverXml = null;
		Document serverXmlDocument = null;
		
		logger.info(Constants.COLDFUSION_UPDATE_SERVER_XML_ADMIN_PORT + " : " + port);

		try
		{
			// The home directory must end with a separator, because "cfusion" is appended
			// directly.
			serverXml = new File(coldFusionHomeDirectory + "cfusion" + File.separator + "runtime" + File.separator + "conf" + File.separator + "server.xml");

			// External entities and DTDs are not resolved while parsing
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// These features stop external entities and DTDs from being resolved during parsing.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			serverXmlDocument = documentBuilderFactory.newDocumentBuilder().parse(serverXml);
			serverXmlDocument.getDocumentElement().normalize();

			NodeList httpConnectorNodeList = serverXmlDocument.getElementsByTagName("Connector");
			for (int currNodeIndex = 0; currNodeIndex < httpConnectorNodeList.getLength(); currNodeIndex++)
			{
				Node connectorNode = httpConnectorNodeList.item(currNodeIndex);
				NamedNodeMap connectorNodeAttributes = connectorNode.getAttributes();
				Node protocolAttr = connectorNodeAttributes.getNamedItem("protocol");
				if (protocolAttr != null && protocolAttr.getTextContent().equalsIgnoreCase("HTTP/1.1"))
				{
					Node portAttr = connectorNodeAttributes.getNamedItem("port");
					// The comparison is textual, so "08500" and "8500" count as different values.
					if (portAttr != null && !portAttr.getTextContent().equalsIgnoreCase(port))
					{
						portAttr.setTextContent(port);

						// The whole document is written again for each connector whose port
						// changes.
						if (!writeDomToFile(serverXmlDocument, serverXml))
						{
							return false;
						}
						
					}
				}
			}

			// This also returns true when no HTTP/1.1 connector exists or every port already
			// matches.
			return true;
		}
		catch (Exception e)
		{
			logger.error(Constants.COLDFUSION_CANNOT_UPDATE_SERVER_XML_ADMIN_PORT + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * This functions writes the provided DOM to the file
	 * 
	 * @param docOfFileToWrite
	 * @param fileToWrite		File object to write to
	 * @return					Boolean, whether write was successful
	 */
	public static Boolean writeDomToFile(Document docOfFileToWrite, File fileToWrite) {
					
		// Null arguments return false without touching any file.
		if((docOfFileToWrite == null) || (fileToWrite == null)) {
			return false;
		}			 
		try{
			
			/*** Write the DOM back to the file ***/
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
		 	// Indenting can add whitespace to the rewritten file compared with the source.
		 	transformer.setOutputProperty(OutputKeys.INDENT,"yes"); 

		 
		 	DOMSource source = new DOMSource(docOfFileToWrite);
			StreamResult file = new StreamResult(fileToWrite);
			transformer.transform(source, file);
		}
		catch(Exception e) {
			return false;
		}
			 	
		return true;
	}
	
	/******** end: Methods for properties and XML files ********/
	

	/******** start: Unix Specific  Methods ********/ 
	
	
	/*** Change Unix file access permissions by running "chmod" ***/
	
	/**
	 * This function executes a chmod command
	 * 
	 * @param targetFile
	 * @param permission
	 * @param recursive
	 * @return Status of the chmod command execution
	 */
	public static boolean changeUnixPermission(String targetFile, String permission, boolean recursive)
	{
		// The arguments go as an array with no shell, so a path containing spaces stays one
		// argument.
		ArrayList<String> chmodCmd = new ArrayList<String>();
		chmodCmd.add("chmod");
		if (recursive)
			chmodCmd.add("-R");
		chmodCmd.add(permission);
		chmodCmd.add(targetFile);
		// Actually run it
		if (exec(chmodCmd.toArray(new String[0])).equals(InstallerProperties.COLDFUSION_NZEC_STRING))
		{
			// This returns false only when exec gives the marker string, which covers a process
			// that could not start or a non-zero exit code.
			return false;
		}
		return true;
	}

	/**
	 * This method creates a symbolic link 'cfide' pointing to 'CFIDE'
	 * in the wwwroot directory, if the link does not exist yet
	 * 
	 * @param coldFusionHomeDirectory
	 * @return status
	 */
	public static boolean createCfideSymlink(String coldFusionHomeDirectory) {
	
		String wwwrootDirectory = String.format(coldFusionHomeDirectory + "cfusion" + File.separator + "wwwroot");
		String cfideLocation = wwwrootDirectory + File.separator +"CFIDE";
		String targetSymLink = wwwrootDirectory + File.separator + "cfide";
		String[] cmd = new String[] {"ln", "-sf", cfideLocation, targetSymLink};
		Path targetSymLinkPath = Paths.get(targetSymLink);
		// notExists follows links, so a dangling 'cfide' link counts as absent and -f replaces it.
		// On a case-insensitive file system, 'cfide' resolves to CFIDE and no link is made.
		if(Files.notExists(targetSymLinkPath)) {
		 	if(exec(cmd).equals(InstallerProperties.COLDFUSION_NZEC_STRING)) {
		 		return false;
		 	}
		 }
		
		return true;

	}


	/**
	 * This function is used to execute the String Array passed to it
	 * 
	 * @param command
	 * @return Output of the command, or the non-zero exit code string if it could not be run or failed
	 */
	public static String exec(String[] command) {
		String result = "";

		ArrayList<String> resultArray = execInternal(command);

		if (resultArray == null) {
			result = InstallerProperties.COLDFUSION_NZEC_STRING;
		} else if (!resultArray.get(0).equals("0")) {
			result = InstallerProperties.COLDFUSION_NZEC_STRING;
		} else {
			result = resultArray.get(1);
		}

		return result;
	}

	/**
	 * This function executes a String Array in the runtime and returns the output back
	 * 
	 * @param command
	 * @param addResult
	 * @return (String for execution status, output of the command in String if addResult is set) ArrayList
	 */
	public static ArrayList<String> exec(String[] command,boolean addResult) {
		ArrayList<String> resultArray = execInternal(command);
		
		if(resultArray == null) {
			// A command that cannot be run yields a single-element list holding the marker string,
			// not an exit code.
			return new ArrayList<String>() {
				{
					add(InstallerProperties.COLDFUSION_NZEC_STRING);
				}
			};
		} if(!addResult) {
			// Without addResult, the list holds only the exit code as a string.
			return new ArrayList<String>() {
				{
					add(resultArray.get(0));
				}
			}; 
		}
		else  {
			return resultArray;
		}		
	}

	/**
	 * This function is used to execute the String Array passed to it
	 * 
	 * @param command
	 * @return (exit value of the command, output of the command in String) ArrayList, or null if it could not be run
	 */
	public static ArrayList<String> execInternal(String[] command) {
		String result = "";
		int exitValue = -1;

		try {
			Process p = Runtime.getRuntime().exec(command);

			StreamGobbler streamGobbler = new StreamGobbler(p.getInputStream());
			Thread outputGobbler = new Thread(streamGobbler);

			outputGobbler.start();
			new Thread(new StreamGobbler(p.getErrorStream())).start();
			outputGobbler.join();

			p.waitFor();

			exitValue = p.exitValue();
			result = streamGobbler.getResult();
		} catch (Exception ioe) {
			// Null means the process could not start or the wait was interrupted. Callers must
			// check for null before indexing.
			return null;
		}

		// Index 0 holds the exit code and index 1 holds standard output.
		ArrayList<String> resultArray = new ArrayList<String>();
		resultArray.add(String.valueOf(exitValue));
		resultArray.add(result);

		return resultArray;
	}


	/**
	 * This function is used to replace all occurrence of searchWord in file filePath with replaceWord.
	 * 
	 * @param filePath
	 * @param searchWord
	 * @param replaceWord
	 * @return Boolean indicating whether the operation was successful
	 */
	public static Boolean replaceInFile(String filePath,String searchWord,String replaceWord)
	{
		Path file = Paths.get(filePath);
		try
		{
			byte[] bytesFromFile = Files.readAllBytes(file);
			String textFromFile = new String(bytesFromFile, StandardCharsets.UTF_8);
			// searchWord is a regular expression. In replaceWord, '$' and '\' are special
			// characters.
			textFromFile = textFromFile.replaceAll(searchWord, replaceWord);
			// TRUNCATE_EXISTING with CREATE, so a shorter text leaves no old bytes behind.
			Files.write(file, textFromFile.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
		}
		catch (IOException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * This function validates the complexity of a password 
	 * 
	 * @param password
	 * @return Boolean indicating if password entered is legitimate
	 */
	public static boolean isPasswordComplex(String password)
	{
		if(password == null) {
			return false;
		}
		// Passwords must be at least 8 characters and contain a digit, an uppercase letter, a
		// lowercase letter and a character from the set below.
		if (password.length() < 8)
			return false;

		boolean hasDigit = false;
		boolean hasUppercase = false;
		boolean hasLowercase = false;
		boolean hasSpecialchar = false;
		// This string is matched as a literal set of characters through contains. It is not used
		// as a regular expression.
		String specialCharacters = "~!$%^&*()_=,./;[]{}|-@#";
		char[] cs = password.toCharArray();

		for (char ch : cs)
		{
			if (!hasDigit)
			{
				hasDigit = Character.isDigit(ch);
			}
			if (!hasUppercase)
			{
				hasUppercase = Character.isUpperCase(ch);
			}
			if (!hasLowercase)
			{
				hasLowercase = Character.isLowerCase(ch);
			}
			if (!hasSpecialchar)
			{
				hasSpecialchar = specialCharacters.contains(ch + "");
			}

			if (hasDigit && hasUppercase && hasLowercase && hasSpecialchar)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * This function is used to update the license properties 
	 * 
	 * @param filePath
	 * @param userInput
	 * @return Returns whether writing to the license file was successful
	 */
	public static Boolean updateLicensePropertiesFile(String filePath, HashMap<String, String> userInput)
	{
		try
		{
			Properties _props = new Properties();
			// Loading fails on a missing file, which returns false. The loaded content is then
			// discarded by clear.
			try (DataInputStream ds = new DataInputStream(new FileInputStream(filePath))) {
				_props.load(ds);
			}
			_props.clear();

			String installType = userInput.get(UserInputKeys.INSTALL_TYPE);
			// A null install type throws inside the switch and the method returns false. Any other
			// unknown value leaves sn unset.
			switch(installType)
			{
				case "1":
					// setProperty rejects a null serial number, which makes the method return
					// false.
					_props.setProperty("sn", userInput.get(UserInputKeys.SERIAL_NUMBER));
					
					if(userInput.containsKey(UserInputKeys.PREVIOUS_SERIAL_NUMBER)) {
						_props.setProperty("previous_sn", userInput.get(UserInputKeys.PREVIOUS_SERIAL_NUMBER));
					}
					else {
						_props.setProperty("previous_sn", "");
					}
					break;
				case "2":
					_props.setProperty("sn", "");
					_props.setProperty("previous_sn", "");
					break;
				case "3":
					_props.setProperty("sn", "Developer");
					_props.setProperty("previous_sn", "");
					break;
			}

			if (StaticVars.isJavaEE)
			{
				_props.setProperty("vendor", "5911533e2f1f54405d11");
				_props.setProperty("appserver", "5911533e2f1f54405d11");

				_props.setProperty("installtype", "j2ee");
			}
			else
			{
				_props.setProperty("vendor", "4704512224135d4b5a15");
				_props.setProperty("appserver", "4704512224135d4b5a15");

				_props.setProperty("installtype", "standalone");
			}
			_props.setProperty("company", "");
			_props.setProperty("user", "");
			_props.setProperty("listen", "true");

			// store writes a comment header and a timestamp line before the properties.
			try (FileOutputStream licOut = new FileOutputStream(filePath)) {
				_props.store(licOut, "CF License File");
			}
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * This function is used to update neo-security , neo-secureprofile and adminconfig for a new installation.
	 * 
	 * @param cfLibPath
	 * @param userInput
	 * @return Boolean indicating whether this operation was successful
	 */
	public static Boolean applyServerProfile(String cfLibPath, HashMap<String, String> userInput)
	{
		Boolean processed = true;

		HashMap<String, String> values = new HashMap<String, String>();

		//Server Profile: 3
		values.put("\\$ADMIN_USERNAME\\$", "admin");
		// These defaults are for profile 3. Profiles 1 and 2 override some of the entries below.
		values.put("\\$ENABLE_RDS\\$", "true");
		values.put("\\$ADMIN_IP\\$", "");
		// Keys are regular expressions, which is why '$' is escaped in the placeholders above.
		values.put("runsecureprofile>true", "runsecureprofile>false");
		values.put("runsetupwizard>false", "runsetupwizard>true");


		if (userInput.get(UserInputKeys.SERVER_PROFILE).equals("1")) //Secure Profile
		{
			values.put("\\$ENABLE_RDS\\$", "false");
			values.put("enablerds>true", "enablerds>false");
			values.put("runsecureprofile>false", "runsecureprofile>true");
			// A null IP list makes replaceAll throw for each file, so processed becomes false.
			values.put("\\$ADMIN_IP\\$", userInput.get(UserInputKeys.IP_ADDRESSES));
		} 
		else if (userInput.get(UserInputKeys.SERVER_PROFILE).equals("2")) //Production Profile
		{
			values.put("\\$ENABLE_RDS\\$", "false");
			values.put("enablerds>true", "enablerds>false");
		} 

		String[] filesToUpdate = new String[]{"neo-security.xml", "neo-secureprofile.xml", "adminconfig.xml"};

		for (String fileToUpdate : filesToUpdate) {
			try {
				// This move fails if a .backup file already exists, so that file is skipped. Once
				// the move succeeds, a later failure leaves the original only under .backup.
				Files.move(Paths.get(cfLibPath + fileToUpdate), Paths.get(cfLibPath + fileToUpdate + ".backup"));

				// The template comes from the classpath root and is not read from the moved file.
				InputStream in = XPlatUtils.class.getResourceAsStream("/" + fileToUpdate);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				// Lines are joined with no separator, so the line breaks in the template are
				// dropped.
				String textFromFile = reader.lines().collect(Collectors.joining());
				reader.close();

				// HashMap order is unspecified, so no replacement value should match another
				// entry's key.
				for (Map.Entry<String, String> entry : values.entrySet()) {                             
					textFromFile = textFromFile.replaceAll(entry.getKey(), entry.getValue());
				} 

				// This uses the platform default charset, while the template was read with the
				// default reader charset.
				Files.write(Paths.get(cfLibPath+fileToUpdate), textFromFile.getBytes());
			} catch (Exception e) {
				// A failure does not stop the loop, so the remaining files are still processed.
				processed = false;
			}
		}

		return processed;

	}

	
	public static Boolean isFilePresent(String fileName)
	{
		File propertiesFile = new File(fileName);
		// Directories and missing paths both return false.
		if (propertiesFile.isFile())
		{
			return true;
		}
		return false;
	}

	/**
	 * This method creates a symbolic link 'cfide' pointing to 'CFIDE'
	 * next to the given directory on non-Windows systems, where file
	 * names are case sensitive
	 * 
	 * @param coldFusionHomeDirectory
	 * @return status
	 */
	public static boolean createCfideSymlinkForWAR(String coldFusionHomeDirectory) {

		if(StaticVars.currentOperatingSystem != OperatingSystem.WINDOWS) {
			// The link goes next to the given directory, not inside it. A root path has no parent,
			// so getParent returns null here.
			Path pathToCFIDE = Paths.get(coldFusionHomeDirectory).getParent();
			String cfideLocation = String.format(pathToCFIDE.toString() + File.separator +"CFIDE");
			String targetSymLink = String.format(pathToCFIDE.toString() + File.separator + "cfide");
			// When CFIDE is absent, nothing is created and the method still returns true.
			if(Files.exists(Paths.get(cfideLocation))) {
				String[] cmd = new String[] {"ln", "-sf", cfideLocation, targetSymLink};
				Path targetSymLinkPath = Paths.get(targetSymLink);
				if(Files.notExists(targetSymLinkPath)) {
					if(exec(cmd).equals(InstallerProperties.COLDFUSION_NZEC_STRING)) {
						return false;
					}
				}
			}
		}

		return true;
	}
	
	
	/******** end: Unix specific methods ********/ 
	
}
