package format

fun formatCompact(value: Double) : String {
    return formatCompactNumber(value);
}

// Divides by 1000 per step and appends the suffix for the number of steps taken
private fun formatCompactNumber(value: Double) : String {

    val suffixes = arrayOf("K", "M", "B", "T");
        
    var converted = value;
    var suffixIndex = 0;

    // Stops once the value drops below 1000 or after as many divisions as there are suffixes.
    while (converted >= 1000 && suffixIndex < suffixes.count()){
        converted /= 1000;
        suffixIndex++
    }

    // Always shows two decimal places.
    return String.format("%.2f%s", converted, if (suffixIndex == 0) "" else suffixes[suffixIndex - 1]);
}
