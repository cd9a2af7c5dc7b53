/*
 * Inflates SliderBinding, seeds the slider and its label from the watermark currently held in the
 * activity-scoped WatermarkViewModel, then forwards every slider change to the subclass. The view
 * model may not hold a watermark yet, so both abstract readers must accept null.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.slider.Slider;

import app.binding.SliderBinding;
import app.camera.ads.WatermarkViewModel;
import cn.calmebex.notecamera.dt.wm.Watermark;

/**
 * A child panel of the watermark editor holding one slider for one property of the watermark
 * being edited: the slider starts at getSliderValue, the label at formatValue, and each move goes
 * to onValueChanged.
 */
public abstract class SliderFragment extends Fragment {
    private SliderBinding binding;

    public abstract float getSliderValue(@Nullable Watermark wm);

    @NonNull
    public abstract String formatValue(@Nullable Watermark wm);

    public abstract void onValueChanged(@NonNull Slider slider, float value, boolean fromUser);

    public SliderBinding getBinding() {
        return binding;
    }

    public WatermarkViewModel getViewModel() {
        // A ViewModelProvider on the activity returns the same stored instance on every call, so
        // all panels read and write one WatermarkViewModel.
        return new ViewModelProvider(requireActivity()).get(WatermarkViewModel.class);
    }

    @Nullable
    public Watermark getWatermark() {
        return getViewModel().getWatermarkLive().getValue();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SliderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getSliderValue has to return a value inside the slider's range and on its step, because
        // Material's Slider rejects anything else. The value is set before the listener is
        // attached, so this first setValue never reaches onValueChanged.
        binding.slider.setValue(getSliderValue(getWatermark()));
        // Nothing here updates the label after this. onValueChanged has to refresh valueText
        // through getBinding if it should follow the slider.
        binding.valueText.setText(formatValue(getWatermark()));
        binding.slider.addOnChangeListener(this::onValueChanged);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getBinding returns null until the next onCreateView.
        binding = null;
    }
}
