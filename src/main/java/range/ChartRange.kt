package range

/**
 * The ranges the brokerage and instrument charts load, shortest first. The name is the range the
 * server is asked for.
 */
enum class ChartRange {
    OneWeek,
    OneMonth,
    ThreeMonths,
    OneYear,
    ThreeYears,
    All
}
