/*
 * Holds the parser's file locations as public static fields that any class can read or reassign;
 * there is no instance state, since the private constructor blocks construction.
 */
package properties;

import java.io.File;

/**
 * Rutas y nombres de archivos relacionados con el funcionamiento del parser.
 *
 */
public final class Properties 
{
/// Atributos =========================================================================================================
    
    public static String directory 					= "";
    /**
     * Null until assigned, so code that reads it must handle the unset case.
     */
    public static String requirementsFilePath 		= null;
    public static String lexiconFilePath 			= null;
    public static String grammarFilePath 			= "SysReq-CNL.g";

    /**
     * Each name here starts with the platform separator, so prefixing a directory such as
     * directory yields a path inside that directory.
     */
    public static String requirementsAnalysisFilePath 		= File.separator + "RequirementsAnalysis.txt";
    public static String grammarProductionsListFilePath 	= File.separator + "GrammarProductionsList.txt";
    public static String automataStatesKernelFilePath 		= File.separator + "AutomataStatesKernel.txt";
	public static String parsingTableFilePath 				= File.separator + "ParsingTable.txt";
	public static String stOutputDirectory 					= File.separator + "SyntaxTrees" + File.separator;

	public static String lexiconDataPath 		= File.separator + "Lexicon.dat";
	public static String parsingTableDataPath 	= File.separator + "ParsingTable.dat";
    
/// Constructor ========================================================================================================
    
    /**
     * Impedir la construcción de objetos desde otras clases.
     */
    private Properties( )
    {
    	
    }

}
