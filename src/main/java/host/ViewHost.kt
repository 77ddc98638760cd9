package host

/**
 * A tab of the departments screen that its parent asks to bring a department into view.
 */
interface ViewHost {
    fun highlightDepartment(departmentId: Int)
}
