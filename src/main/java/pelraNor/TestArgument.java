/*
 * Holds a sample launch command line: classpath jars, main class and its arguments.
 */
package pelraNor;

public class TestArgument {
	static final String TEST_ARGUMENT = " -classpath "
	+ "virtualStrMgr.jar;propFiles.jar;"
	+ "jh.jar;log4j.jar;JnpcClient.jar "
	+ "pelraNor.MainFrame en,172.18.9.33//524593/524593/58632/false/Test";
}
