/*
 * Empty subclass of CCViewModel; the description screen loads no data of its own.
 */
package com.torriza.greens.Classes.PersonalCenter.Description.ViewModel;

import com.torriza.greens.CCMVVMKit.CCViewModel.CCViewModel;

public class DescriptionViewModel extends CCViewModel {
}
