/*
 * Drives the Android Studio new-project wizard by reflection, because class names and signatures
 * differ between IDE builds. It finds the "Empty Activity" template through the template
 * resolver's private extension point. It then picks the language and form-factor enum constants
 * from build-specific classes and writes them into the wizard model properties by looking up their
 * setters. Each helper catches its own exceptions, logs them, and returns null or does nothing
 * instead of throwing.
 */
package com.tencent.tmf.compat;

import com.android.tools.idea.npw.model.NewProjectModel;
import com.android.tools.idea.npw.model.NewProjectModuleModel;
import com.android.tools.idea.npw.platform.AndroidVersionsInfo;
import com.android.tools.idea.npw.template.TemplateResolver;
import com.android.tools.idea.observable.core.OptionalValueProperty;
import com.android.tools.idea.wizard.template.Template;
import com.android.tools.idea.wizard.template.WizardTemplateProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class NewProjectCompat {
    public static Template getTemplate() {
        try {
            Class<?> templateResolverClass = TemplateResolver.class;

            // EP_NAME is read reflectively with get(null) because it is a static field that cannot
            // be reached directly.
            Field epNameField = templateResolverClass.getDeclaredField("EP_NAME");
            epNameField.setAccessible(true);
            ExtensionPointName<WizardTemplateProvider> epName = (ExtensionPointName<WizardTemplateProvider>) epNameField.get(null);
            WizardTemplateProvider[] providers = epName.getExtensions();
            for (WizardTemplateProvider p : providers) {
                List<Template> templates = p.getTemplates();
                for (Template t : templates) {
                    // The match is exact and case-sensitive; the first matching template across
                    // providers wins, and null is returned if none matches.
                    if (t.getName().equals("Empty Activity")) {
                        TmfLog.red("find Empty Activity");
                        return t;
                    }
                }
            }
        } catch (Exception e) {
            TmfLog.red("获取模板异常");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The overload is looked up using the runtime class of the form factor, with 23 passed as the
     * int argument. Without a form factor for this build it returns null.
     */
    public static List<AndroidVersionsInfo.VersionItem> getKnownTargetVersions(AndroidVersionsInfo androidVersionsInfo) {
        Method method;
        Class<AndroidVersionsInfo> clazz = AndroidVersionsInfo.class;

        Object formFactor = getFormFactor();
        if (formFactor == null) {
            return null;
        }
        TmfLog.blue("formFactor:" + formFactor.getClass().getName());

        try {
            // getDeclaredMethod needs the exact parameter types, so the form factor's runtime enum
            // class is used rather than a shared supertype.
            method = clazz.getDeclaredMethod("getKnownTargetVersions", formFactor.getClass(), int.class);
            return (List<AndroidVersionsInfo.VersionItem>) method.invoke(androidVersionsInfo, formFactor, 23);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            TmfLog.red("获取AndroidVersionsInfo.VersionItem 异常");
            e.printStackTrace();
        }
        return null;
    }

    private static Object getFormFactor() {
        Object formFactor = null;
        try {
            // The switch only knows five builds, so any other baseline, e.g. 212, leaves
            // formFactor null.
            switch (IdeaVersion.getVersionCode()) {
                case IdeaVersion.VERSION_CODE_4_0:
                    formFactor = getFormFactorByFullName("com.android.tools.idea.npw.FormFactor", "MOBILE");
                    break;

                case IdeaVersion.VERSION_CODE_4_1:
                    formFactor = getFormFactorByFullName("com.android.tools.idea.device.FormFactor", "MOBILE");
                    break;

                case IdeaVersion.VERSION_CODE_4_2:
                case IdeaVersion.VERSION_CODE_ArcticFox:
                case IdeaVersion.VERSION_CODE_Bumblebee:
                    formFactor = getFormFactorByFullName("com.android.tools.adtui.device.FormFactor", "MOBILE");
                    break;
            }
        } catch (Exception e) {
            TmfLog.red("获取FormFactor异常");
            e.printStackTrace();
        }
        return formFactor;
    }

    /**
     * Returns the enum constant whose name matches exactly. A name that is absent makes get()
     * throw NoSuchElementException, and a missing class throws ClassNotFoundException; both go to
     * the caller.
     */
    static Object getFormFactorByFullName(String className, String fieldName) throws ClassNotFoundException {
        return Arrays.stream(Class.forName(className).getEnumConstants())
                .filter(e -> ((Enum) e).name().equals(fieldName))
                .findFirst().get();
    }

    /**
     * Wizard language choice, mapped by name without regard to case onto whichever Language enum
     * the running build provides.
     */
    public enum Planguage {
        java,
        kotlin,
    }

    /**
     * The language used to write the activity
     */
    public static void setLanguage(NewProjectModel newProjectModel, Planguage planguage) {
        Object languageValue = null;
        try {
            switch (planguage) {
                case java:
                    // The enum is matched ignoring case, so this works whether the constant is
                    // spelled "Java" or "JAVA".
                    languageValue = Arrays.stream(getLanguageSetClass().getEnumConstants())
                            .filter(e1 -> ((Enum) e1).name().equalsIgnoreCase("Java"))
                            .findFirst().get();
                    break;

                case kotlin:
                    languageValue = Arrays.stream(getLanguageSetClass().getEnumConstants())
                            .filter(e1 -> ((Enum) e1).name().equalsIgnoreCase("kotlin"))
                            .findFirst().get();
                    break;

                default:
                    break;
            }
            TmfLog.blue("设置语言:" + languageValue.getClass() + " " + languageValue);

            // setValue is looked up with an Object parameter because that is the erased signature
            // of the generic property's setter.
            final OptionalValueProperty language = newProjectModel.getLanguage();
            Class languageClass = language.getClass();
            Method set = languageClass.getMethod("setValue", Object.class);
            set.invoke(language, languageValue);
        } catch (Exception e) {
            TmfLog.red("设置编程语言异常");
            e.printStackTrace();
        }
    }

    public static Class getLanguageSetClass() throws ClassNotFoundException {
        String className = "";
        // For builds not listed, className stays empty and null is returned; setLanguage then
        // fails inside its try block and only logs.
        switch (IdeaVersion.getVersionCode()) {
            case IdeaVersion.VERSION_CODE_4_0:
                className = "com.android.tools.idea.npw.platform.Language";
                break;

            case IdeaVersion.VERSION_CODE_4_1:
            case IdeaVersion.VERSION_CODE_4_2:
            case IdeaVersion.VERSION_CODE_ArcticFox:
            case IdeaVersion.VERSION_CODE_Bumblebee:
                className = "com.android.tools.idea.wizard.template.Language";
                break;
        }

        if (!StringUtils.isEmpty(className)) {
            return Class.forName(className);
        }
        return null;
    }

    public static void setFormFactor(NewProjectModuleModel newProjectModuleModel) {
        // getFields sees only public fields, including inherited ones. If no public "formFactor"
        // exists, get() throws NoSuchElementException before the try block and the exception
        // reaches the caller.
        final Field[] fields = newProjectModuleModel.getClass().getFields();
        final Field formFactor = Arrays.stream(fields)
                .filter(f -> f.getName().equals("formFactor"))
                .findFirst().get();
        try {
            final Object formFactorProperty = formFactor.get(newProjectModuleModel);
            final Class formFactorPropertyClass = formFactorProperty.getClass();
            final Method set = formFactorPropertyClass.getMethod("set", Object.class);
            // From build 202 on, the property takes the wizard template FormFactor, whose constant
            // is "Mobile" rather than "MOBILE".
            if (IdeaVersion.getVersionCode() >= IdeaVersion.VERSION_CODE_4_2) {
                final Object formFactorValue = getFormFactorByFullName("com.android.tools.idea.wizard.template.FormFactor", "Mobile");
                TmfLog.green("formFactor:" + formFactorValue.getClass().getName());
                set.invoke(formFactorProperty, formFactorValue);
            } else {
                // For an unknown older build, getFormFactor returns null and the getClass call
                // below throws, which the catch block only logs.
                final Object formFactorValue = getFormFactor();
                TmfLog.green("formFactor:" + formFactorValue.getClass().getName());
                set.invoke(formFactorProperty, formFactorValue);
            }
        } catch (Exception e) {
            TmfLog.red("setFormFactor异常");
            e.printStackTrace();
        }
    }

}
