// Stand-in for the IDE host (Android Studio): a panel around some content that re-runs its validators when their values change and shows the first problem. Written from the plug-in's calls.
package com.android.tools.adtui.validation;

import com.android.tools.idea.observable.ObservableValue;
import com.android.tools.idea.observable.core.BoolValueProperty;
import com.android.tools.idea.observable.core.ObservableBool;
import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ValidatorPanel extends JPanel {
    private final List<Supplier<Validator.Result>> checks = new ArrayList<>();
    private final BoolValueProperty hasErrors = new BoolValueProperty(false);
    private final JLabel message = new JLabel(" ");
    private boolean running;
    private boolean again;

    /**
     * In this stub the parent is ignored, so nothing removes the listeners that registerValidator
     * adds. Android Studio's ValidatorPanel registers itself with the parent Disposable and is
     * disposed along with it.
     */
    public ValidatorPanel(Disposable parent, JComponent inner) {
        super(new BorderLayout());
        add(inner, BorderLayout.CENTER);
        add(message, BorderLayout.SOUTH);
    }

    public <T> void registerValidator(ObservableValue<T> value, Validator<? super T> validator, ObservableValue<?>... triggers) {
        checks.add(() -> validator.validate(value.get()));
        value.addListener(this::validateAll);
        for (ObservableValue<?> trigger : triggers) {
            trigger.addListener(this::validateAll);
        }
        validateAll();
    }

    public ObservableBool hasErrors() {
        return hasErrors;
    }

    private void validateAll() {
        if (running) {
            again = true;
            return;
        }
        running = true;
        try {
            do {
                again = false;
                Validator.Result first = Validator.Result.OK;
                boolean error = false;
                for (Supplier<Validator.Result> check : checks) {
                    Validator.Result result = check.get();
                    if (result.getSeverity() != Validator.Severity.OK && first == Validator.Result.OK) {
                        first = result;
                    }
                    error |= result.getSeverity() == Validator.Severity.ERROR;
                }
                message.setForeground(first.getSeverity() == Validator.Severity.ERROR ? Color.RED : Color.ORANGE);
                message.setText(first == Validator.Result.OK ? " " : first.getMessage());
                hasErrors.set(error);
            } while (again);
        } finally {
            running = false;
        }
    }
}
