package ui

import androidx.fragment.app.Fragment

/** A page of ActivityInteractionFind: what its pages show is not in the app's code, so the page is empty. */
class DialogUtils : Fragment()
