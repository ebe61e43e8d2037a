public final class TimeFormatter {
	
	// m:ss
	public static String format( final long millis ) {
		final long seconds = millis / 1000;
		return ( seconds / 60 ) + ( seconds % 60 < 10 ? ":0" : ":" ) + ( seconds % 60 );
	} // end of format()
	
} // end of class TimeFormatter
